/*
 * Confirmation screen shown after a payment is submitted. It reads the payment date, amount and an
 * autopay flag from its arguments, fills the date and amount labels, and sends the user onward.
 * Leaving starts either the loan details or the autopay setup activity and finishes the current
 * one; back simply finishes.
 */
package com.brivolio.brivolio.features.loan.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.bases.FragmentBase
import com.brivolio.brivolio.core.extensions.brivolioCustomDateFormatString
import com.brivolio.brivolio.core.extensions.asCurrencyString
import com.google.android.material.button.MaterialButton
import java.util.Date

class PaymentSubmittedFragment : FragmentBase(), OnOneTimeBackListener {

    override val TAG = javaClass.simpleName

    override var fragmentName = "Payment Submitted Fragment"

    var pDate: Date? = null
    var mAmount: Double? = null
    /**
     * When true, onViewCreated hides the back-to-details button and shows the continue-to-autopay
     * one; newInstance never sets it, so it stays false unless the caller adds FROM_AUTOPAY.
     */
    var fromSetupAutoPay = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        pDate = arguments?.get("date") as Date
        // getDouble returns 0.0 for a missing key, so mAmount is null only when there are no
        // arguments at all.
        mAmount = arguments?.getDouble("amount")
        fromSetupAutoPay = arguments?.getBoolean("FROM_AUTOPAY") ?: false
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {

        val v = inflater.inflate(R.layout.loan_payment_submitted, container, false)
        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // pDate and mAmount were set in onCreate, which runs before this method.
        if (pDate != null) {
            val dateFormat = getString(R.string.loan_universal_format_with_year_month)
            requireView().findViewById<TextView>(R.id.nextPayDate).text =
                pDate!!.brivolioCustomDateFormatString(dateFormat)

        }

        if (mAmount != null) {
            requireView().findViewById<TextView>(R.id.nextPayAmount).text =
                mAmount!!.asCurrencyString()
        }

        if (fromSetupAutoPay) {
            requireView().findViewById<MaterialButton>(R.id.backToLoanDetails).visibility = View.GONE
            requireView().findViewById<MaterialButton>(R.id.continueToAutoPay).visibility = View.VISIBLE
        }

        setupClickListeners()
    }

    override fun onResume() {
        super.onResume()
        changeKeyboardVisibility(false)
    }

    private fun setupClickListeners() {
        requireView().findViewById<MaterialButton>(R.id.backToLoanDetails).setOnClickListener{
            // Guards against a click arriving after the fragment is detached, when requireContext
            // would throw.
            if (isAdded) {
                startActivity(LoanDetailsActivity.createIntent(requireContext()))
                activity?.finish()
            }
        }

        requireView().findViewById<MaterialButton>(R.id.continueToAutoPay).setOnClickListener{
            startActivity(SetupAutoPayActivity.createIntent(requireContext()))
            activity?.finish()
        }

    }

    companion object {
        /**
         * Builds the argument bundle with the date and amount keys that onCreate reads back.
         */
        fun newInstance(date: Date, amount: Double): PaymentSubmittedFragment {
            val f = PaymentSubmittedFragment()

            // Supply args input as an argument.
            val args = Bundle()
            args.putSerializable("date", date)
            args.putSerializable("amount", amount)
            f.arguments = args

            return f
        }
    }

    /**
     * Back finishes the host activity and ends the flow without starting another screen.
     */
    override fun onBackPressed() {
        activity?.finish()
    }
}
