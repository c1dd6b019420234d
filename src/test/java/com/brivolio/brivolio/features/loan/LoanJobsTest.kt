package com.brivolio.brivolio.features.loan

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brivolio.brivolio.AppTest
import com.brivolio.brivolio.R
import com.brivolio.brivolio.features.dashboard.ui.DashboardActivity
import com.brivolio.brivolio.features.loan.ui.LoanDetailsActivity
import com.brivolio.brivolio.features.mycars.ownedCars.ui.MyCarsPostPurchaseCardView
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import standin.server.Schedule
import standin.server.now

/** J35-J39: the loan screens, reached as a user does: My Cars, the delivered car, its loan card. */
class LoanJobsTest : AppTest() {

    private val loan get() = server.state.purchases.mapNotNull { it.loan }.single()

    /** Signed in, the My Cars tab, the delivered (financed) car's dashboard, then its loan card. */
    private fun openLoanDetails(): LoanDetailsActivity {
        val main = launch()
        signIn()
        main.findViewById<BottomNavigationView>(R.id.navView).selectedItemId = R.id.navigation_mycars
        var card: View? = null
        waitFor { card = main.findViewById<RecyclerView>(R.id.myCarsRecyclerView)?.let { list -> (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { it is MyCarsPostPurchaseCardView } }; card != null }
        card!!.performClick()
        val dashboard = started(DashboardActivity::class.java)
        waitFor { dashboard.findViewById<View>(R.id.loanSummarySection)?.isShown == true }
        dashboard.findViewById<View>(R.id.loanSummarySection).performClick()
        return started(LoanDetailsActivity::class.java).also { details -> waitFor { shows(details, "Ending in 6789") } }
    }

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun shows(activity: android.app.Activity, text: String) = texts(activity.window.decorView).any { it.contains(text) }

    @Test
    fun loanDetailsShowSummaryScheduledPaymentsTransactionsAndBank() {
        val monthly = loan.monthlyPayment
        loan.schedules += Schedule(server.state.newId(), false, 5, 0, 301, now().plusDays(3), now().plusDays(3), 250.0)

        val details = openLoanDetails()

        waitFor { details.findViewById<RecyclerView>(R.id.rvTransactions).childCount == 1 && details.findViewById<RecyclerView>(R.id.rvScheduledPayments).childCount == 1 }
        assertEquals(String.format(java.util.Locale.US, "$%,.2f", monthly), details.findViewById<TextView>(R.id.tvAmountDueValue).text.toString())
        assertTrue(shows(details, "Everyday Checking"))
        assertTrue(shows(details, "$250.00"))
    }
}
