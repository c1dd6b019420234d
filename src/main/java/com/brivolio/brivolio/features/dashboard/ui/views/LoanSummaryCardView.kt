/*
 * Renders a dashboard card that summarises a loan. Construction inflates the loan_card layout into
 * the card. updateView must then be called with a Loan to fill the header and choose which of
 * three sections is visible: the unavailable view, the active-loan layout with amount and date, or
 * the paid-off layout. Each call sets the visibility of every section again, so the card can be
 * refreshed for a different loan or state.
 */
package com.brivolio.brivolio.features.dashboard.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout

import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.extensions.brivolioShortDateFormatString
import com.brivolio.brivolio.core.extensions.isDelinquent
import com.brivolio.brivolio.core.extensions.isPaidOff
import com.brivolio.brivolio.core.extensions.nextPaymentDate
import com.brivolio.brivolio.core.extensions.pastDueAmount
import com.brivolio.brivolio.core.extensions.asCurrencyString
import com.brivolio.brivolio.features.loan.model.responseModels.Loan
import com.brivolio.brivolio.features.mycars.ownedCars.ui.LoanUnavailableView

import java.util.Date

class LoanSummaryCardView : CardView {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    /**
     * The shorter constructors chain into this one, so each construction inflates the layout
     * exactly once, whichever constructor the framework or code uses.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflate(context)
    }

    private fun inflate(context: Context) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Passing true attaches the inflated views to this card, which is what lets the later
        // findViewById calls on the card find the layout's children.
        inflater.inflate(R.layout.loan_card, this, true)
    }

    fun updateView(loan: Loan, showLoanUnavailable: Boolean) {
        findViewById<ImageView>(R.id.taskIcon).setImageResource(R.drawable.icon_loan_details)
        findViewById<TextView>(R.id.cardHeader).text = context.getString(R.string.dashboard_loan_header)
        findViewById<TextView>(R.id.cardSubHeader).text = context.getString(R.string.dashboard_loan_subheader)

        // The unavailable state overrides any loan data, and the early return leaves the amount
        // and date labels holding whatever they had before.
        if (showLoanUnavailable) {
            findViewById<ConstraintLayout>(R.id.activeLoanLayout).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.paidOffLoanLayout).visibility = View.GONE
            findViewById<LoanUnavailableView>(R.id.dashboardLoanUnavailableView).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.detailsArrow).visibility = View.GONE
            return
        }

        val paymentAmount = loan.cvnaPaymentAmountDue
        val nextPaymentDueDate: Date? = loan.nextPaymentDate()

        findViewById<LoanUnavailableView>(R.id.dashboardLoanUnavailableView).visibility = View.GONE
        findViewById<ImageView>(R.id.detailsArrow).visibility = View.VISIBLE
        findViewById<ConstraintLayout>(R.id.activeLoanLayout).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.paidOffLoanLayout).visibility = View.GONE

        // Delinquency is checked before paid-off status, so a loan that matches both shows the
        // past-due amount and the due-now label rather than the paid-off layout.
        if (loan.isDelinquent()) {
            findViewById<TextView>(R.id.nextPaymentAmountLabel).text = loan.pastDueAmount().asCurrencyString()
            findViewById<TextView>(R.id.nextPaymentDateLabel).text = context.getString(R.string.due_now)
        }
        else if (!loan.isPaidOff()) {
            findViewById<TextView>(R.id.nextPaymentAmountLabel).text = paymentAmount.asCurrencyString()
            // When no next payment date is known, the label receives null and the TextView shows
            // empty text.
            findViewById<TextView>(R.id.nextPaymentDateLabel).text = nextPaymentDueDate?.brivolioShortDateFormatString()
        }
        else {
            // The active layout was made visible just above, so this branch swaps it for the
            // paid-off layout.
            findViewById<ConstraintLayout>(R.id.activeLoanLayout).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.paidOffLoanLayout).visibility = View.VISIBLE
        }
    }
}
