/*
 * Checks how YourFinancingTermsView shows a FinancePolicy: the term in months, the minimum down
 * payment as dollars with a thousands separator, the start APR as a percentage, and that a null
 * policy hides the whole view.
 */
package com.brivolio.brivolio.core.customViews

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import com.brivolio.brivolio.R
import com.brivolio.brivolio.features.explore.finance.model.FinancePolicy
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class YourFinancingTermsViewTest {

    /**
     * Each term joins its prefix, value and suffix TextViews in that order, skipping any that is
     * not VISIBLE, so the result is exactly the text a user sees.
     */
    private fun ViewGroup.shown(id: Int): String = findViewById<View>(id).let { term ->
        listOf(R.id.termValPrefix, R.id.termSummaryValTV, R.id.termValSuffix)
            .map { term.findViewById<TextView>(it) }
            .filter { it.visibility == View.VISIBLE }
            .joinToString("") { it.text }
    }

    @Test
    fun thePrequalifiedTermsShowAsMoneyMonthsAndRate() {
        // The view is inflated under the app's AppTheme rather than the plain Application's theme.
        val view = YourFinancingTermsView(ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme))

        view.populateView(FinancePolicy(minMinDown = 1999, startApr = 0.0499, maxTerm = 72, maxPayment = 650))

        assertEquals("72", view.shown(R.id.loanPeriodTerm))
        assertEquals("$1,999", view.shown(R.id.cashDownTerm))
        // startApr is a fraction: 0.0499 becomes 4.99%, with two decimals.
        assertEquals("4.99%", view.shown(R.id.interestRateTerm))

        view.populateView(null)
        assertEquals(View.GONE, view.visibility)
    }
}
