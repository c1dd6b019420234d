/*
 * Shows the autopay details the user is about to enroll in and handles consent, saving a copy, and
 * submitting. onCreate copies the navigation arguments into private fields, and every later step
 * reads those fields. onViewCreated fills in the review text, builds the disclaimer spans, then
 * wires observers and click listeners. Enrolling first registers a one-shot observer on the view
 * model's submission LiveData and only then calls submitPayment. A success moves on to the
 * activated screen; a failure shows a dialog that leads back to LoanDetailsActivity.
 */
package com.brivolio.brivolio.features.loan.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.UnderlineSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import com.brivolio.brivolio.ConsumerApplication
import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.BrivolioAnalyticsService
import com.brivolio.brivolio.core.bases.FragmentBase
import com.brivolio.brivolio.core.bases.ViewFlipperToolbar
import com.brivolio.brivolio.core.dataHolder.ResourceHolder
import com.brivolio.brivolio.core.dataHolder.ViewModelScope
import com.brivolio.brivolio.core.dataHolder.ViewModelScopeProvider
import com.brivolio.brivolio.core.extensions.always
import com.brivolio.brivolio.core.extensions.asCurrencyString
import com.brivolio.brivolio.core.extensions.brivolioCustomDateFormatString
import com.brivolio.brivolio.core.extensions.failed
import com.brivolio.brivolio.core.extensions.resourceLoading
import com.brivolio.brivolio.core.extensions.succeeded
import com.brivolio.brivolio.core.ui.BottomAlertDialogFragment
import com.brivolio.brivolio.core.utilities.MiscUtilities
import com.brivolio.brivolio.core.utilities.SchedulerProvider
import com.brivolio.brivolio.core.utilities.SpanFormatter
import com.brivolio.brivolio.features.loan.model.responseModels.PaymentMethodType
import com.brivolio.brivolio.features.loan.model.responseModels.PaymentOffsetType
import com.brivolio.brivolio.features.loan.viewModel.MakePaymentViewModel
import com.google.android.material.button.MaterialButton
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.util.Date
import org.koin.android.ext.android.inject

/**
 * Hosts the autopay review screen; the view model is shared through the Main scope, so submission
 * and payment-method state come from outside this fragment.
 */
class ReviewAutopayFragment : FragmentBase(), LifecycleOwner {

    override val TAG = ReviewAutopayFragment::class.java.simpleName

    override var fragmentName = "Review Auto Payment Fragment"

    /**
     * Set only when the host activity implements ViewFlipperToolbar; otherwise it stays null.
     */
    private var toolbarDelegate: ViewFlipperToolbar? = null

    /**
     * LIFE-CYCLE
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Every key must be present with the expected type, or the cast throws. With no arguments
        // at all, confirmStartDate stays uninitialized and onViewCreated fails when it reads it.
        // Only the last four characters of the account are kept, so "123456789" becomes "6789".
        arguments?.let {
            confirmStartAmount = it.getSerializable(getString(R.string.args_submit_amount)) as Double
            confirmStartDate = (it.getSerializable(getString(R.string.args_submit_date))) as Date
            confirmWithdrawalType = it.getSerializable(getString(R.string.args_withdrawal_type)) as PaymentOffsetType
            bankAccountType = it.getSerializable(getString(R.string.args_account_type)) as PaymentMethodType
            confirmBankAccount = (it.getSerializable(getString(R.string.args_bank_account)) as String).takeLast(4)
            accountHolderName = it.getSerializable(getString(R.string.args_account_holder_name)) as String
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // The toolbar title is switched before the layout is inflated.
        if (activity is ViewFlipperToolbar) {
            toolbarDelegate = (activity as ViewFlipperToolbar).apply {
                switchToTitleView(getString(R.string.auto_pay))
            }
        }

        return inflater.inflate(R.layout.review_autopay_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The formatted amount is computed once and reused both in its own field and inside the
        // recurring-payment disclaimer.
        val autoPayAmount = "${confirmStartAmount.asCurrencyString()}"
        val autoPayDate = confirmStartDate.brivolioCustomDateFormatString(getString(R.string.loan_universal_format_with_year))

        requireView().findViewById<TextView>(R.id.autopayReviewAmountTextView).text = autoPayAmount
        requireView().findViewById<TextView>(R.id.autopayReviewDateTextView).text = autoPayDate
        // Shows the masked account, for example "...6789".
        requireView().findViewById<TextView>(R.id.bankAccountEndTextView).text = "..." + confirmBankAccount

        // Only Savings marks the savings line as checked. Any other type, including the Checking
        // default, marks checking.
        if(PaymentMethodType.Savings.equals(bankAccountType)) {
            requireView().findViewById<TextView>(R.id.checkingAccountTextView).text =
                getString(R.string.review_autopay_checking_account_unchecked)
            requireView().findViewById<TextView>(R.id.savingAccountTextView).text =
                getString(R.string.review_autopay_saving_account_checked)
        } else {
            requireView().findViewById<TextView>(R.id.checkingAccountTextView).text =
                getString(R.string.review_autopay_checking_account_checked)
            requireView().findViewById<TextView>(R.id.savingAccountTextView).text =
                getString(R.string.review_autopay_saving_account_unchecked)
        }

        requireView().findViewById<TextView>(R.id.nameOfBuyerText).text = accountHolderName

        // The underline spans the whole amount. SpanFormatter keeps the span when it fills the
        // template, with the date as the first argument and the amount as the second.
        val autoPayAmountStr = SpannableString( "$autoPayAmount")
        autoPayAmountStr.setSpan(UnderlineSpan(), 0, autoPayAmountStr.length, 0)
        requireView().findViewById<TextView>(R.id.recurringAchPaymentsDisclaimerText).text =
            SpanFormatter.format(getString(R.string.review_autopay_recurring_ach_disclaimer),
                autoPayDate, autoPayAmountStr)

        // Without LinkMovementMethod, taps on the ClickableSpan below are not delivered.
        requireView().findViewById<TextView>(R.id.cancelPaymentsDisclaimerText).movementMethod =
            LinkMovementMethod.getInstance()
        requireView().findViewById<TextView>(R.id.cancelPaymentsDisclaimerText).setText(
            getString(R.string.review_autopay_cancel_payments_disclaimer),
            TextView.BufferType.SPANNABLE
        )
        // This cast depends on the text having been set with BufferType.SPANNABLE just above. The
        // span covers 15 characters, the length of "Payment Options": if the phrase starts at 40,
        // the span covers 40 to 55. Tapping it opens a fixed web page with ACTION_VIEW.
        val mySpannable = (requireView().findViewById<TextView>(R.id.cancelPaymentsDisclaimerText)).text as SpannableString
        val startIndexOfLink = mySpannable.indexOf("Payment Options")
        mySpannable.setSpan(object: ClickableSpan() {
            override fun onClick(widget: View) {
                val uriUrl: Uri = Uri.parse("https://www.loan-servicer.example/paymentoptions")
                val intent: Intent = Intent(Intent.ACTION_VIEW, uriUrl)
                startActivity(intent)
            }
            // Replaces the default link look with no underline and the turquoise color.
            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
                ds.color = getColorFrom(R.color.turquoise_blue)
            }
        }, startIndexOfLink, startIndexOfLink + 15,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // Both setups need the view and viewLifecycleOwner, so they run only after the view
        // exists.
        setupObservers()
        setupClickListeners()
    }

    override fun onResume() {
        super.onResume()
        // Hides the keyboard every time the screen resumes.
        changeKeyboardVisibility(false)
    }

    /**
     * SETUP
     */
    private fun setupClickListeners() {
        // Each listener combines its own new state with the other checkbox's current state. Enroll
        // and save are therefore enabled only while both boxes are checked, and unchecking either
        // one disables them.
        requireView().findViewById<CheckBox>(R.id.agreeToACHCheckbox).setOnCheckedChangeListener { _, isChecked ->
            shouldEnableEnrollButtons(isChecked && requireView().findViewById<CheckBox>(R.id.agreeToBCCheckbox).isChecked)
        }

        requireView().findViewById<CheckBox>(R.id.agreeToBCCheckbox).setOnCheckedChangeListener { _, isChecked ->
            shouldEnableEnrollButtons(isChecked && requireView().findViewById<CheckBox>(R.id.agreeToACHCheckbox).isChecked)
        }

        requireView().findViewById<MaterialButton>(R.id.enrollButton).setOnClickListener {
            submitAutoPay()
        }

        requireView().findViewById<MaterialButton>(R.id.saveACopyButton).setOnClickListener {
            // Renders the terms layout to a bitmap and saves it. The result is handled on the UI
            // scheduler: success shows a dialog that cannot be cancelled, and an error shows a
            // toast with the exception message in front of the failure text.
            val bmp = MiscUtilities.convertLinearLayoutToBitmap(
                requireView().findViewById<LinearLayout>(R.id.reviewAutopayTermsLayout)
            )
            MiscUtilities.saveImageToExternalStorage(bmp, requireActivity())
                .observeOn(schedulerProvider.ui()).subscribe(
                    {
                        showBottomAlert(BottomAlertDialogFragment.Builder(
                            title = getString(R.string.review_autopay_document_saved_title).toUpperCase(),
                            message = getString(R.string.review_autopay_document_saved_content),
                            primaryAction = BottomAlertDialogFragment.BottomAlertAction(
                                clickListener = View.OnClickListener { hideBottomAlert() }
                            ).text(getString(R.string.review_autopay_document_saved_got_it).toUpperCase()),
                            isCancelable = false
                        ))
                    },
                    {
                        Toast.makeText(
                            ConsumerApplication.me,
                            it.message + MiscUtilities.getString(R.string.save_image_to_local_failed),
                            Toast.LENGTH_LONG
                        ).show()
                    }
                )
        }

        // Cancelling just pops back to the previous destination without submitting anything.
        requireView().findViewById<MaterialButton>(R.id.confirmCancelAutoPayButton).setOnClickListener {
            findNavController().popBackStack()
        }
    }

    /**
     * INJECTIONS
     */
    internal val viewModel by ViewModelScopeProvider.provideScope(ViewModelScope.Main).inject<MakePaymentViewModel>()
    /**
     * Supplies the UI scheduler used when observing the save-a-copy result.
     */
    internal val schedulerProvider by inject<SchedulerProvider>()

    /**
     * HELPER
     */

    // Confirm Data
    private lateinit var confirmStartDate: Date
    /**
     * These defaults are overwritten in onCreate whenever arguments are present.
     */
    private var confirmStartAmount = 0.0
    private var confirmWithdrawalType = PaymentOffsetType.DAY_OF_PAYMENT
    private var confirmBankAccount = ""
    private var accountHolderName = ""
    private var bankAccountType: PaymentMethodType = PaymentMethodType.Checking

    /**
     * Kept in a field so the observer lambda can remove itself. It is reassigned on each call to
     * observeOnPaymentSubmission.
     */
    private lateinit var lPaymentObserver: Observer<ResourceHolder<Boolean>>
    /**
     * Handles one submission outcome. Success logs analytics, shows a toast, and navigates with
     * the date and amount. Failure picks a dialog based on the message, and a loading state shows
     * the progress bar.
     */
    private fun observeOnPaymentSubmission() {
        lPaymentObserver = Observer {
            it.succeeded {
                logSuccessAnalytics()
                Toast.makeText(requireContext(), getString(R.string.auto_pay_activated), Toast.LENGTH_LONG).show()
                val bundle = Bundle().apply {
                    putSerializable("date", confirmStartDate)
                    putSerializable("amount", confirmStartAmount)
                }
                try {
                    // If navigation throws IllegalStateException, the error is recorded to
                    // Crashlytics instead of crashing, and the observer is still removed
                    // afterward.
                    findNavController().navigate(R.id.action_autopay_activated, bundle)
                } catch (e: java.lang.IllegalStateException) {
                    FirebaseCrashlytics.getInstance().recordException(
                        Exception("$TAG: OnPaymentSubmission - Failed to navigate " +
                                "Auto Pay Activated Screen, Exception: ${e.message}")
                    )
                }
                // Removing the observer after the first result means it handles one outcome; the
                // next enroll tap registers a new one.
                viewModel.isPaymentSubmittedSuccessfully.removeObserver(lPaymentObserver)
            }.failed {
                Log.w(TAG, it)
                // The failure message must equal the exact string "TimeoutException" to get the
                // timeout warning. Every other message gets the error dialog.
                if (it == "TimeoutException") {
                    showAutopayWarning()
                }
                else {
                    showAutopayError()
                }
                BrivolioAnalyticsService.getInstance().logEvent("Auto Pay - Auto Pay Setup Failure")
                viewModel.isPaymentSubmittedSuccessfully.removeObserver(lPaymentObserver)
            }.resourceLoading {
                showProgressbar()
            }.always {
                hideProgressbar()
            }
        }

        // Tied to viewLifecycleOwner, so the observer also goes away when the view is destroyed.
        viewModel.isPaymentSubmittedSuccessfully.observe(viewLifecycleOwner, lPaymentObserver)
    }

    /**
     * Logs two events. The detailed one carries the vehicle id, the formatted start date, and the
     * amount, with "" if asCurrencyString returns null.
     */
    internal fun logSuccessAnalytics() {
        BrivolioAnalyticsService.getInstance().logEvent("v2_enable_auto_pay", mapOf(
            "Vehicle ID" to viewModel.currentChosenVehicleId(),
            "start date" to confirmStartDate.brivolioCustomDateFormatString(getString(R.string.loan_universal_format_with_year)),
            "amount" to (confirmStartAmount.asCurrencyString() ?: "")
        ))
        BrivolioAnalyticsService.getInstance().logEvent("Auto Pay - Auto Pay Setup Success")
    }

    /**
     * A null holder is ignored. A failure records an exception and shows the generic error, and
     * the progress bar is hidden through the chained always.
     */
    fun setupObservers() {
        viewModel.existingPaymentMethod.observe(viewLifecycleOwner, Observer {
            it?.let { holder ->
                holder.failed { message ->
                    FirebaseCrashlytics.getInstance().recordException(
                        Exception("$TAG MakePaymentViewModel - fail to get existing" +
                                "PaymentMethod - Unknown Error $message")
                    )
                    showGenericError()
                }?.always {
                    hideProgressbar()
                }
            }
        })
    }

    // Request API
    private fun submitAutoPay() {
        // The observer must be registered before submitPayment so the result of this submission is
        // not missed.
        observeOnPaymentSubmission()
        viewModel.submitPayment(confirmStartAmount, confirmStartDate,true, confirmWithdrawalType)
    }

    /**
     * Applies one state to both buttons. Enabled buttons get a turquoise background and disabled
     * ones cadet blue; the text stays white either way.
     */
    private fun shouldEnableEnrollButtons(shouldEnabled: Boolean) {
        if (shouldEnabled) {
            requireView().findViewById<MaterialButton>(R.id.enrollButton).isEnabled = true
            requireView().findViewById<MaterialButton>(R.id.saveACopyButton).isEnabled = true
            requireView().findViewById<MaterialButton>(R.id.enrollButton)
                .setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.turquoise_blue))
            requireView().findViewById<MaterialButton>(R.id.saveACopyButton)
                .setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.turquoise_blue))
            requireView().findViewById<MaterialButton>(R.id.enrollButton)
                .setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
            requireView().findViewById<MaterialButton>(R.id.saveACopyButton)
                .setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
        } else {
            requireView().findViewById<MaterialButton>(R.id.enrollButton).isEnabled = false
            requireView().findViewById<MaterialButton>(R.id.saveACopyButton).isEnabled = false
            requireView().findViewById<MaterialButton>(R.id.enrollButton)
                .setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.cadet_blue))
            requireView().findViewById<MaterialButton>(R.id.saveACopyButton)
                .setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.cadet_blue))
            requireView().findViewById<MaterialButton>(R.id.enrollButton)
                .setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
            requireView().findViewById<MaterialButton>(R.id.saveACopyButton)
                .setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
        }
    }

    // Timeout warning for payment submission
    internal fun showAutopayWarning() {
        // Tapping OK hides the dialog. Then, only while the fragment is still added
        // (requireContext would throw otherwise), it opens LoanDetailsActivity and finishes the
        // current activity.
        showBottomAlert(BottomAlertDialogFragment.Builder(
            headerTitle = getString(R.string.warning),
            title = getString(R.string.title_payment_timeout),
            message = getString(R.string.message_enrollment_timeout),
            primaryAction = BottomAlertDialogFragment.BottomAlertAction(
                clickListener = View.OnClickListener {
                    hideBottomAlert()

                    if (isAdded) {
                        startActivity(LoanDetailsActivity.createIntent(requireContext()))
                        activity?.finish()
                    }
                }
            ).text(getString(R.string.ok_title)),
            isCancelable = true,
            hideCancel = true
        ))
    }

    // Error for payment submission
    internal fun showAutopayError() {
        // Follows the same path as the timeout warning, with error text and a button labelled to
        // check the loan summary.
        showBottomAlert(BottomAlertDialogFragment.Builder(
            headerTitle = getString(R.string.error),
            title = getString(R.string.error_title_failed_calls),
            message = getString(R.string.autopay_error_msg),
            primaryAction = BottomAlertDialogFragment.BottomAlertAction(
                clickListener = View.OnClickListener {
                    hideBottomAlert()

                    if (isAdded) {
                        startActivity(LoanDetailsActivity.createIntent(requireContext()))
                        activity?.finish()
                    }
                }
            ).text(getString(R.string.check_loan_summary)),
            isCancelable = true,
            hideCancel = true
        ))
    }
}
