/*
 * A compound view that describes one finance term (interest rate, minimum cash down or maximum
 * loan period) with a title, a value with optional prefix and suffix, a description and a
 * learn-more button. updateView picks a handler by FinanceTermType. Each plain term fills the
 * fields through a shared helper, shows the learn-more button and binds it to
 * FinanceLearnMoreActivity.createIntent with a page link, the title, the value and the matching
 * LearnMore type. The LearnMore variants reuse the same helper but hide the title and leave the
 * button as the layout has it. Views are looked up on every call, and visibility is only ever set
 * to GONE or VISIBLE, so a view hidden by one call stays hidden on later calls.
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
import com.brivolio.brivolio.core.extensions.setBoldSpan
import com.brivolio.brivolio.core.extensions.toAPRString
import com.brivolio.brivolio.core.extensions.usFormat
import com.brivolio.brivolio.core.utilities.MiscUtilities
import com.brivolio.brivolio.features.finance.ui.FinanceLearnMoreActivity
import com.google.android.material.button.MaterialButton

class BrivolioFTDescView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {
    /**
     * The runtime class's simple name, used only as the log tag for unrecognised terms.
     */
    private val TAG = this::class.java.simpleName

    /**
     * The three LearnMore constants are the types the button handlers pass to createIntent
     * alongside the value.
     */
    enum class FinanceTermType(val tag: String) {
        InterestRate("INTEREST_RATE"),
        CashDown("CASH DOWN"),
        LoanPeriod("LOAN PERIOD"),
        InterestRateLearnMore("INTEREST_RATE_LEARN_MORE"),
        CashDownLearnMore("CASH DOWN_LEARN_MORE"),
        LoanPeriodLearnMore("LOAN PERIOD_LEARN_MORE"),
        /**
         * Unknown falls to updateView's else branch, which only logs a warning and leaves the
         * views untouched.
         */
        Unknown("")
    }

    init {
        inflate(context)
    }

    private fun inflate(context: Context) {
        (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).apply {
            inflate(R.layout.finance_terms_desc_view, this@BrivolioFTDescView, true)
        }
    }

    fun updateView(termType: FinanceTermType, termValue: Double) {
        // All constants except Unknown have their own branch, so else is reached only by Unknown.
        when (termType) {
            FinanceTermType.InterestRate -> updateInterestRate(termValue)
            FinanceTermType.CashDown -> updateCashDown(termValue)
            FinanceTermType.LoanPeriod -> updateLoanPeriod(termValue)
            FinanceTermType.InterestRateLearnMore -> updateInterestRateLearnMore(termValue)
            FinanceTermType.CashDownLearnMore -> updateCashDownLearnMore(termValue)
            FinanceTermType.LoanPeriodLearnMore -> updateLoanPeriodLearnMore(termValue)
            else -> Log.w(TAG, "Unknown Term! Check what is the term type: $termType")
        }
    }

    private fun updateInterestRateLearnMore(termValue: Double) {
        updateInterestRateWith(termValue)
        // The helper sets the title text first; hiding it afterwards leaves the value and
        // description as the only visible content.
        findViewById<TextView>(R.id.financeTermTitle).visibility = View.GONE
    }

    private fun updateInterestRate(termValue: Double) {
        updateInterestRateWith(termValue)

        findViewById<MaterialButton>(R.id.learnMoreButton).visibility = View.VISIBLE

        // The listener is replaced on each call and captures this call's termValue, so a click
        // always reports the value last shown.
        findViewById<MaterialButton>(R.id.learnMoreButton).setOnClickListener {
            FinanceLearnMoreActivity.createIntent(
                context,
                "https://assets.example/mobile-pdf-assets/starting-interest-rate.html",
                MiscUtilities.getString(R.string.starting_interest_rate_title), termValue, FinanceTermType.InterestRateLearnMore
            )
        }
    }

    private fun updateInterestRateWith(termValue: Double) {
        findViewById<TextView>(R.id.financeTermTitle).text =
            resources.getString(R.string.starting_interest_rate_title)
        // The rate has no prefix; the unit is shown as a literal "%" suffix after the formatted
        // number.
        findViewById<TextView>(R.id.financeTermValPrefix).visibility = View.GONE
        findViewById<TextView>(R.id.financeTermValTV).text = termValue.toAPRString()
        findViewById<TextView>(R.id.financeTermValSuffix).text = "%"

        findViewById<TextView>(R.id.financeTermDesc).text = resources.getString(R.string.int_rate_desc)
        findViewById<TextView>(R.id.financeTermDesc).setBoldSpan(MiscUtilities.getString(R.string.int_rate_desc_bold))
    }

    /**
     * Same as the cash-down view, but with the title hidden and no button set-up.
     */
    private fun updateCashDownLearnMore(termValue: Double) {
        updateCashDownWith(termValue)
        findViewById<TextView>(R.id.financeTermTitle).visibility = View.GONE
    }

    private fun updateCashDown(termValue: Double) {
        updateCashDownWith(termValue)

        findViewById<MaterialButton>(R.id.learnMoreButton).visibility = View.VISIBLE

        findViewById<MaterialButton>(R.id.learnMoreButton).setOnClickListener {
            FinanceLearnMoreActivity.createIntent(
                context,
                "https://assets.example/mobile-pdf-assets/minimum-cash-down.html",
                MiscUtilities.getString(R.string.min_cash_down_title), termValue, FinanceTermType.CashDownLearnMore
            )
        }
    }

    private fun updateCashDownWith(termValue: Double) {
        findViewById<TextView>(R.id.financeTermTitle).text =
            resources.getString(R.string.min_cash_down_title)
        findViewById<TextView>(R.id.financeTermValPrefix).text = "$"
        // toInt truncates toward zero before formatting, so 2499.99 is shown from 2499 and cents
        // never appear.
        findViewById<TextView>(R.id.financeTermValTV).text = termValue.toInt().usFormat()
        // Cash down shows a "$" prefix only, so the suffix is hidden.
        findViewById<TextView>(R.id.financeTermValSuffix).visibility = View.GONE
        findViewById<TextView>(R.id.financeTermDesc).text = resources.getString(R.string.cash_down_desc)
    }

    private fun updateLoanPeriodLearnMore(termValue: Double) {
        updateLoanPeriodWith(termValue)
        findViewById<TextView>(R.id.financeTermTitle).visibility = View.GONE
    }

    private fun updateLoanPeriod(termValue: Double) {
        updateLoanPeriodWith(termValue)
        // Shown only for the plain term; the LearnMore variant never touches the button.
        findViewById<MaterialButton>(R.id.learnMoreButton).visibility = View.VISIBLE

        findViewById<MaterialButton>(R.id.learnMoreButton).setOnClickListener {
            FinanceLearnMoreActivity.createIntent(
                context,
                "https://assets.example/mobile-pdf-assets/max-Loan-period.html",
                MiscUtilities.getString(R.string.max_loan_period_title), termValue, FinanceTermType.LoanPeriodLearnMore
            )
        }
    }

    private fun updateLoanPeriodWith(termValue: Double) {
        findViewById<TextView>(R.id.financeTermTitle).text =
            resources.getString(R.string.max_loan_period_title)
        // The loan period shows a bare number, so both prefix and suffix are hidden.
        findViewById<TextView>(R.id.financeTermValPrefix).visibility = View.GONE
        // The value is truncated to a whole number with no grouping; 72.9 is shown as "72".
        findViewById<TextView>(R.id.financeTermValTV).text = termValue.toInt().toString()
        findViewById<TextView>(R.id.financeTermValSuffix).visibility = View.GONE
        findViewById<TextView>(R.id.financeTermDesc).text = resources.getString(R.string.loan_period_desc)
    }
}
