/*
 * Inflates three summary rows. For each policy it is given, it feeds every row one policy value
 * under that row's term type; a null policy hides the whole view instead.
 */
package com.brivolio.brivolio.core.customViews

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.brivolio.brivolio.R
import com.brivolio.brivolio.features.explore.finance.model.FinancePolicy

/**
 * The terms the user pre-qualified for: longest loan period, least cash down and starting rate.
 */
class YourFinancingTermsView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
            .inflate(R.layout.your_financing_terms_view, this, true)
    }

    /** Without a policy the view is hidden. */
    fun populateView(financePolicy: FinancePolicy?) {
        if (financePolicy == null) {
            visibility = View.GONE
            return
        }
        // Set back to visible because an earlier call with null may have hidden the view.
        visibility = View.VISIBLE
        // maxTerm and minMinDown are converted to Double because updateView takes a Double;
        // startApr is passed as it is.
        findViewById<BrivolioFTSummaryView>(R.id.loanPeriodTerm)
            .updateView(BrivolioFTSummaryView.FinanceTermType.LoanPeriod, financePolicy.maxTerm.toDouble())
        findViewById<BrivolioFTSummaryView>(R.id.cashDownTerm)
            .updateView(BrivolioFTSummaryView.FinanceTermType.CashDown, financePolicy.minMinDown.toDouble())
        findViewById<BrivolioFTSummaryView>(R.id.interestRateTerm)
            .updateView(BrivolioFTSummaryView.FinanceTermType.InterestRate, financePolicy.startApr)
    }
}
