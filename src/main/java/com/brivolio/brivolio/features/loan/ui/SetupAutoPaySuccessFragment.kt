/*
 * Shows the confirmation after autopay is set up: the next payment date, the amount, and a
 * sentence naming the day of the month the payment recurs on. newInstance puts the date and amount
 * into the arguments bundle. onCreate reads them back into pDate and mAmount, and onViewCreated
 * fills the text views from those fields, skipping any field that is null. A reminder dialog with
 * the date in a second format opens on every resume. The button and the back press both finish the
 * host activity; the button first opens loan details.
 */
package com.brivolio.brivolio.features.loan.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.bases.FragmentBase
import com.brivolio.brivolio.core.extensions.brivolioCustomDateFormatString
import com.brivolio.brivolio.core.extensions.dayOfMonthOrdinalText
import com.brivolio.brivolio.core.extensions.asCurrencyString
import com.brivolio.brivolio.core.extensions.setBoldSpan
import com.google.android.material.button.MaterialButton

import java.util.Date

import org.joda.time.DateTime

class SetupAutoPaySuccessFragment : FragmentBase(), OnSetupAutoPayBackListener {

    companion object {
        fun newInstance(date: Date, amount: Double) =
                SetupAutoPaySuccessFragment().apply {
                    arguments = Bundle().apply{
                        putSerializable("date", date)
                        // The amount is boxed and stored as a Serializable, and onCreate still
                        // reads it back with getDouble.
                        putSerializable("amount", amount)
                    }
                }
    }

    override val TAG = SetupAutoPaySuccessFragment::class.java.simpleName
    override var fragmentName = "Setup AutoPay Success Fragment"
    var pDate: Date? = null
    var mAmount: Double? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        pDate = arguments?.get("date") as Date
        mAmount = arguments?.getDouble("amount")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.loan_autopay_activated, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        pDate?.let {
            requireView().findViewById<TextView>(R.id.nextAutoPayDate).text = it.brivolioCustomDateFormatString(getString(R.string.loan_universal_format_with_year_month))
            // The ordinal day text is computed once so that the same string goes into the summary
            // and is then passed to setBoldSpan to make that part bold.
            val day = DateTime(it).dayOfMonthOrdinalText()
            val reoccurTextSummary: String = "${getString(R.string.recurring_text_are_prefix)} $day ${getString(R.string.recurring_text_postfix)}"
            requireView().findViewById<TextView>(R.id.reoccurTextSummary).text = reoccurTextSummary
            requireView().findViewById<TextView>(R.id.reoccurTextSummary).setBoldSpan(day)
        }
        mAmount?.let {
            requireView().findViewById<TextView>(R.id.nextAutoPayAmount).text = it.asCurrencyString()
        }
        setupClickListeners()
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, not only the first, so coming back to the fragment shows the
        // reminder again; with a null pDate no dialog appears.
        showReminder()
    }

    private fun showReminder() {
        pDate?.let {
            val formattedDate = it.brivolioCustomDateFormatString(getString(R.string.loan_last_payment_date_format))
            // The positive button has a null listener, so tapping it only dismisses the dialog.
            AlertDialog.Builder(requireContext())
                    .setTitle(getString(R.string.reminder))
                    .setMessage(String.format(getString(R.string.payment_reminder_msg), formattedDate))
                    .setPositiveButton(android.R.string.yes, null)
                    .show()
        }

    }

    private fun setupClickListeners() {
        requireView().findViewById<MaterialButton>(R.id.backToLoanDetails).setOnClickListener {
            // The isAdded check keeps requireContext from being called after the fragment is
            // detached, when it would throw.
            if(isAdded) {
                startActivity(LoanDetailsActivity.createIntent(requireContext()))
                // Finishing after starting loan details removes this screen and its host activity
                // from the back stack.
                activity?.finish()
            }
        }
    }

    /**
     * Back here closes the whole activity instead of returning to earlier setup steps; the host
     * activity calls this through OnSetupAutoPayBackListener.
     */
    override fun onBackPressed() {
        activity?.finish()
    }

}
