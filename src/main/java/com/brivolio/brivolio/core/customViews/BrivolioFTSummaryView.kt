/*
 * Shows one finance term as a title plus a value with an optional prefix and suffix, all inside
 * one inflated layout. Every constructor chains to the three-argument one, which inflates the
 * layout, so the child TextViews exist before updateView is called. updateView picks a private
 * updater by term type. That updater rewrites the shared title, prefix, value and suffix views,
 * changing only the text or visibility each case needs.
 */
package com.brivolio.brivolio.core.customViews

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.extensions.toAPRString
import com.brivolio.brivolio.core.extensions.usFormat

class BrivolioFTSummaryView : ConstraintLayout {

    private val TAG = javaClass.simpleName

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        inflate(context)
    }

    /**
     * attachToRoot is true, so the layout's views become children of this ConstraintLayout and the
     * findViewById calls on this view can find them.
     */
    private fun inflate(context: Context) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.finance_terms_summary_view, this, true)
    }

    /**
     * Each constant carries a tag string, but updateView dispatches on the constant itself, not on
     * its tag.
     */
    enum class FinanceTermType(val tag: String) {
        InterestRate("INTEREST_RATE"), CashDown("CASH DOWN"), LoanPeriod("LOAN PERIOD"), Unknown("")
    }

    /**
     * How termValue is read depends on the type: a rate goes through toAPRString, while cash down
     * and loan period are cut to Int. Unknown reaches the else branch, which only logs a warning
     * and leaves the views unchanged.
     */
    fun updateView(
        termType: FinanceTermType,
        termValue: Double
    ) {
        when (termType) {
            FinanceTermType.InterestRate -> updateInterestRate(termValue)
            FinanceTermType.CashDown -> updateCashDown(termValue)
            FinanceTermType.LoanPeriod -> updateLoanPeriod(termValue)
            else -> Log.w(TAG, "Unknown Term! Check what is the term type: $termType")
        }
    }

    /**
     * Interest rate layout: no prefix, the value formatted by toAPRString, and "%" as the suffix.
     */
    private fun updateInterestRate(value: Double) {
        val interestRateTv = findViewById<TextView>(R.id.termSummaryTitleTV)
        interestRateTv.text = resources.getString(R.string.starting_interest_rate)

        val ratePrefixTv = findViewById<TextView>(R.id.termValPrefix)
        ratePrefixTv.visibility = View.GONE

        val rateTv = findViewById<TextView>(R.id.termSummaryValTV)
        rateTv.text = value.toAPRString()

        val rateSuffixTV = findViewById<TextView>(R.id.termValSuffix)
        rateSuffixTV.text = "%"
    }

    private fun updateCashDown(value: Double) {
        val cashDownTv = findViewById<TextView>(R.id.termSummaryTitleTV)
        cashDownTv.text = resources.getString(R.string.min_cash_down)

        val rateTv = findViewById<TextView>(R.id.termValPrefix)
        rateTv.text = "$"

        val cashTv = findViewById<TextView>(R.id.termSummaryValTV)
        // toInt drops the fraction toward zero before usFormat, so 1999.99 is formatted as 1999.
        cashTv.text = value.toInt().usFormat()
        val rateSuffixTV = findViewById<TextView>(R.id.termValSuffix)
        rateSuffixTV.visibility = View.GONE
    }

    private fun updateLoanPeriod(value: Double) {
        val periodTv = findViewById<TextView>(R.id.termSummaryTitleTV)
        periodTv.text = resources.getString(R.string.max_loan_period)

        val rateTv = findViewById<TextView>(R.id.termValPrefix)
        rateTv.visibility = View.GONE
        val periodVal = findViewById<TextView>(R.id.termSummaryValTV)
        // The fraction is dropped here too: both 36.0 and 36.9 display "36".
        periodVal.text = value.toInt().toString()
        val rateSuffixTV = findViewById<TextView>(R.id.termValSuffix)
        rateSuffixTV.visibility = View.GONE
    }
}
