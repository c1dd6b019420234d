/*
 * Shows a car loan summary: amount due, due date, rows for scheduled one-time and autopay
 * payments, a paid-off notice and an autopay button. After construction inflates the layout,
 * populateView fills in the amount and date, then setupLoanInfo uses the loan state to decide
 * which containers are visible. showScheduledPaymentsAndPaymentOptions is a separate entry point
 * that shows the buttons and toggles the rows from the scheduled amounts and dates. Children are
 * looked up by id on every call, so no state is kept and the last call decides visibility.
 */
package com.brivolio.brivolio.features.mycars.ownedCars.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.extensions.asCurrencyString
import com.brivolio.brivolio.core.extensions.brivolioShortDateFormatString
import com.brivolio.brivolio.features.loan.model.responseModels.LoanState
import com.brivolio.brivolio.features.mycars.ownedCars.model.MyCarsLoanInfoModel
import com.google.android.material.button.MaterialButton

class MyCarsLoanInfoView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context)
    }

    private fun inflate(context: Context) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.my_cars_loan_info_view, this, true)
    }

    /**
     * A null amount or date leaves the matching TextView empty, because the safe calls produce
     * null text.
     */
    fun populateView(loanInfo: MyCarsLoanInfoModel) {
        findViewById<TextView>(R.id.tvAmountDueValue).text = loanInfo.nextPaymentAmount?.asCurrencyString()
        findViewById<TextView>(R.id.tvDueDateValue).text = loanInfo.nextPaymentDate?.phxDate?.brivolioShortDateFormatString()

        setupLoanInfo(loanInfo)
    }

    /**
     * The outer container is made visible first so that an earlier hide does not persist. Any
     * state other than active or paidOff hides it again and leaves the inner rows as they were.
     */
    private fun setupLoanInfo(loanInfo: MyCarsLoanInfoModel) {
        findViewById<ConstraintLayout>(R.id.loanInfoViewContainer).visibility = View.VISIBLE
        if (loanInfo.loanState == LoanState.active) {
            // Active Loan
            setLoanInfoContainersVisibility(false, false, false)
            // The reset call just above hides all three inner rows, including the paid-off notice.
            // Each reminder string that is non-null is then shown in its row, and a null reminder
            // keeps its row hidden.
            loanInfo.nextOneTimePaymentReminder()?.let {
                findViewById<ConstraintLayout>(R.id.scheduledPaymentContainer).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvScheduledPayment).text = it
            } ?: run {
                findViewById<ConstraintLayout>(R.id.scheduledPaymentContainer).visibility = View.GONE
            }

            loanInfo.nextAutopayPaymentReminder()?.let {
                findViewById<ConstraintLayout>(R.id.scheduledAutoPayContainer).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvScheduledAutopay).text = it
            } ?: run {
                findViewById<ConstraintLayout>(R.id.scheduledAutoPayContainer).visibility = View.GONE
            }

            // If autopay is on, the button gets the manage label. Otherwise an isAutopayEligible
            // of true gives the set-up label and hides the autopay row even if it was shown above;
            // null counts as not eligible. If neither applies, both the buttons and that row are
            // hidden.
            if (loanInfo.isAutopayOn()) {
                findViewById<ConstraintLayout>(R.id.loanBtnsContainer).visibility = View.VISIBLE
                findViewById<MaterialButton>(R.id.bAutoPay).text = context.getString(R.string.loan_manage_autopay_title)
            } else if (loanInfo.isAutopayEligible == true) {
                findViewById<ConstraintLayout>(R.id.loanBtnsContainer).visibility = View.VISIBLE
                findViewById<MaterialButton>(R.id.bAutoPay).text = context.getString(R.string.loan_set_up_autopay_title)
                findViewById<ConstraintLayout>(R.id.scheduledAutoPayContainer).visibility = View.GONE
            } else {
                findViewById<ConstraintLayout>(R.id.loanBtnsContainer).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.scheduledAutoPayContainer).visibility = View.GONE
            }
        } else if (loanInfo.loanState == LoanState.paidOff) {
            // Paid Off Loan
            setLoanInfoContainersVisibility(false, false, true)
            // A paid-off loan shows the notice and no buttons, but a pending one-time reminder is
            // still shown.
            findViewById<ConstraintLayout>(R.id.loanBtnsContainer).visibility = View.GONE
            loanInfo.nextOneTimePaymentReminder()?.let {
                findViewById<ConstraintLayout>(R.id.scheduledPaymentContainer).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvScheduledPayment).text = it
            } ?: run {
                findViewById<ConstraintLayout>(R.id.scheduledPaymentContainer).visibility = View.GONE
            }
        } else {
            findViewById<ConstraintLayout>(R.id.loanInfoViewContainer).visibility = View.GONE
        }
    }

    /**
     * Shows the button row and hides both scheduled rows. The flag picks the autopay label: true
     * gives manage, false gives set up.
     */
    private fun showOnlyPaymentOptions(isAutopayEnabled: Boolean) {
        findViewById<ConstraintLayout>(R.id.loanBtnsContainer).visibility = View.VISIBLE
        findViewById<ConstraintLayout>(R.id.scheduledPaymentContainer).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.scheduledAutoPayContainer).visibility = View.GONE
        
        // Show correct autopay text based on enrollment status
        if (isAutopayEnabled) {
            findViewById<MaterialButton>(R.id.bAutoPay).text = context.getString(R.string.loan_manage_autopay_title)
            findViewById<ConstraintLayout>(R.id.scheduledAutoPayContainer).visibility = View.GONE
        } else {
            findViewById<MaterialButton>(R.id.bAutoPay).text = context.getString(R.string.loan_set_up_autopay_title)
        }
    }

    fun showScheduledPaymentsAndPaymentOptions(
        loanInfo: MyCarsLoanInfoModel
    ) {
        // The label here follows isAutopayEnrolled, not isAutopayOn. Because both rows start
        // hidden, each row becomes visible only when its amount and its date's phxDateTime are
        // both non-null. For example, an autopay amount with a null date keeps the autopay row
        // hidden, and the row texts are never set here.
        showOnlyPaymentOptions(loanInfo.isAutopayEnrolled)
        
        // Show scheduled autopay container when an autopay is scheduled
        if (loanInfo.scheduledAutopayAmount != null && loanInfo.scheduledAutopayDate?.phxDateTime != null) {
            findViewById<ConstraintLayout>(R.id.scheduledAutoPayContainer).visibility = View.VISIBLE
        }
        
        // Show scheduled one-time payment info
        if (loanInfo.scheduledPaymentAmount != null && loanInfo.scheduledPaymentDate?.phxDateTime != null) {
            findViewById<ConstraintLayout>(R.id.scheduledPaymentContainer).visibility = View.VISIBLE
        }
    }

    /**
     * Each flag makes its row visible when true and GONE when false.
     */
    private fun setLoanInfoContainersVisibility(
        isOneTimePaymentReminderAvaiable: Boolean,
        isAutopayReminderAvailable: Boolean,
        isLoanPaidoff: Boolean
    ) {
        findViewById<ConstraintLayout>(R.id.scheduledPaymentContainer).visibility =
            if (isOneTimePaymentReminderAvaiable) View.VISIBLE else View.GONE

        findViewById<ConstraintLayout>(R.id.scheduledAutoPayContainer).visibility =
            if (isAutopayReminderAvailable) View.VISIBLE else View.GONE

        findViewById<ConstraintLayout>(R.id.loanPaidOffContainer).visibility =
            if (isLoanPaidoff) View.VISIBLE else View.GONE
    }
}
