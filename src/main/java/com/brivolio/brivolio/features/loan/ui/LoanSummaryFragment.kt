/*
 * Shows the summary screen for a car loan: the amount and date due, an overdue or reminder
 * warning, the next scheduled payment, and how much of the loan has been paid. Two observers in
 * setupObservers drive everything. Loan-details results go to displayLastAndNextPayment and
 * displayLoanBalance, and next-pay events go to setPaymentStatusSection. In onViewCreated, the
 * pay-now listener is created before any observer callback can need it for the overdue banner.
 * Both payment entry points, the overdue banner and the overdue popup, first check for a recent
 * payment attempt, then either show an in-progress alert or open the one-time payment screen.
 */
package com.brivolio.brivolio.features.loan.ui

import android.animation.ObjectAnimator
import android.app.Dialog
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.LinearInterpolator
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.Observer
import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.BrivolioAnalyticsService
import com.brivolio.brivolio.core.dataHolder.ResourceHolder
import com.brivolio.brivolio.core.dataHolder.ViewModelScope
import com.brivolio.brivolio.core.dataHolder.ViewModelScopeProvider
import com.brivolio.brivolio.core.extensions.asCurrencyString
import com.brivolio.brivolio.core.extensions.boldSpan
import com.brivolio.brivolio.core.extensions.brivolioCustomDateFormatString
import com.brivolio.brivolio.core.extensions.colorSpan
import com.brivolio.brivolio.core.extensions.dayOfMonthOrdinalText
import com.brivolio.brivolio.core.extensions.dialBridgecrestPhone
import com.brivolio.brivolio.core.extensions.dialPhone
import com.brivolio.brivolio.core.extensions.getProgressPercentage
import com.brivolio.brivolio.core.extensions.getRemainingBalanceValues
import com.brivolio.brivolio.core.extensions.isDelinquent
import com.brivolio.brivolio.core.extensions.isPaidOff
import com.brivolio.brivolio.core.extensions.nextPaymentDate
import com.brivolio.brivolio.core.extensions.paidOffDate
import com.brivolio.brivolio.core.extensions.pastDueAmount
import com.brivolio.brivolio.core.extensions.screenWidth
import com.brivolio.brivolio.core.extensions.setClickableSpan
import com.brivolio.brivolio.core.extensions.showToolTip
import com.brivolio.brivolio.core.extensions.succeeded
import com.brivolio.brivolio.core.extensions.totalLoanAmount
import com.brivolio.brivolio.core.extensions.totalPaidLoanAmount
import com.brivolio.brivolio.core.extensions.usFormat
import com.brivolio.brivolio.core.ui.BottomAlertFactory
import com.brivolio.brivolio.core.utilities.BrivolioDateUtility
import com.brivolio.brivolio.core.utilities.MiscUtilities
import com.brivolio.brivolio.features.loan.model.responseModels.Loan
import com.brivolio.brivolio.features.loan.model.responseModels.LoanApiModel
import com.brivolio.brivolio.features.loan.viewModel.LoanDetailsViewModel
import com.brivolio.brivolio.features.loan.viewModel.MakePaymentViewModel
import com.brivolio.brivolio.features.loan.viewModel.NextPayEvent
import com.brivolio.brivolio.features.modals.ModalIdType
import com.brivolio.brivolio.features.modals.ModalUtilities
import com.brivolio.brivolio.features.modals.models.ModalDialogViewModel
import com.google.android.material.button.MaterialButton
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.util.Date
import org.joda.time.DateTime
import org.koin.android.ext.android.inject

/**
 * Concrete loan summary screen; the parent class reads the view models and buttons through the
 * abstract members overridden here.
 */
class LoanSummaryFragment : SharedLoanSummaryFragment() {

    override val TAG = this::class.java.simpleName
    override var fragmentName = "Loan Summary Fragment"

    /**
     * The payment and loan-details view models both come from the Main view-model scope, while the
     * modal view model below comes from plain Koin injection.
     */
    private val makePaymentViewModelDelegate: MakePaymentViewModel by ViewModelScopeProvider.provideScope(ViewModelScope.Main).inject()
    private val loanDetailsViewModelDelegate: LoanDetailsViewModel by ViewModelScopeProvider.provideScope(ViewModelScope.Main).inject()
    private val modalDialogViewModelDelegate: ModalDialogViewModel by inject()

    private val modalId = ModalIdType.MODAL_LOANS.modalId

    /**
     * Looked up on every access through requireView, so it can only be read while the fragment's
     * view exists.
     */
    override val manualPayButton: Button get() {
        return requireView().findViewById<MaterialButton>(R.id.bPayNow)
    }

    override val autoPayButton: Button get() {
        return requireView().findViewById<MaterialButton>(R.id.bAutoPay)
    }

    /**
     * Assigned in onViewCreated after setupObservers; showOverdueBanner reads it inside an
     * observer callback, which depends on that callback not firing before the assignment.
     */
    private lateinit var payNowClickListener: View.OnClickListener

    companion object {
        fun getInstance(): LoanSummaryFragment {
            return LoanSummaryFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.loan_summary, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The view event is logged once here and shouldLogOnResume is cleared right after, so the
        // parent class's resume path does not repeat it.
        logAnalytics()
        shouldLogOnResume = false

        //Set up Observer for getting the loan details.
        setupObservers()
        super.setupClickListeners()

        payNowClickListener = View.OnClickListener {
            // A payment attempted within the last five minutes shows the in-progress bottom alert
            // instead of opening a second payment flow.
            if (makePaymentViewModel.isLastPaymentAttemptWithin5Minutes()) {
                showBottomAlert(
                    BottomAlertFactory.getInprogressPayment(
                        requireContext(),
                        View.OnClickListener { hideBottomAlert() }
                    )
                )
            } else {
                openOneTimePaymentActivity()
            }
        }

        setupBanner()

        // Uses the MODAL_LOANS id, so the seen-state check is specific to this screen's modal.
        ModalUtilities.checkifDialogHasBeenSeen(context, getModalDialogViewModel(), modalId)
    }

    private fun setupBanner() {
        val content = loanDetailsViewModel.getBannerContents()
        // With no banner content, the web view is left as laid out and no client or settings are
        // applied.
        if (content != null) {
            requireView().findViewById<WebView>(R.id.loanBannerWebView).loadDataWithBaseURL("", content, "text/html", "UTF-8", "")
            requireView().findViewById<WebView>(R.id.loanBannerWebView)?.setWebViewClient(getWebViewClient())              //Get all the links in the content to open into a browser
            requireView().findViewById<WebView>(R.id.loanBannerWebView)?.getSettings()?.setJavaScriptEnabled(true)         //Enable Java Scripts for the web view
        }
    }

    private fun getWebViewClient(): WebViewClient {
        return object : WebViewClient() {
            /**
             * Returns true for every link, so the web view never navigates inside the banner. A
             * "tel:" link such as "tel:123" loses its 4-character prefix and dials "123"; any
             * other URL opens outside the app.
             */
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                if (url != null) {
                    if (url.startsWith("tel:")) {
                        val dialNumber = url.substring(4)
                        logBannerInteractionWithPhone(dialNumber)
                        requireContext().dialPhone(dialNumber)
                    } else {
                        logBannerInteractionWithUrl(url)
                        MiscUtilities.openWebPage(url, requireContext())
                    }
                } else {
                    // A null URL is still logged as an interaction and also reported to
                    // Crashlytics as a non-fatal exception.
                    logBannerInteractionWithUrl("")
                    FirebaseCrashlytics.getInstance().recordException(
                        Exception("Loan Banner interacted, but received null URL!")
                    )
                }
                return true
            }

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
            }

            /**
             * Both log helpers use the same event name and differ only in the map key, "url" or
             * "tel".
             */
            private fun logBannerInteractionWithUrl(url: String) {
                BrivolioAnalyticsService.getInstance().logEvent(
                    "loans_banner_interacted",
                    mapOf("url" to url)
                )
            }

            private fun logBannerInteractionWithPhone(phone: String) {
                BrivolioAnalyticsService.getInstance().logEvent(
                    "loans_banner_interacted",
                    mapOf("tel" to phone)
                )
            }

        }
    }

    private fun logAnalytics() {
        // Attaches the currently chosen vehicle id from the payment view model to the loan view
        // event.
        BrivolioAnalyticsService.getInstance().logEvent(
            "v2_view_loan", mapOf(
                "Screen Name" to fragmentName,
                "Vehicle ID" to makePaymentViewModel.currentChosenVehicleId()
            )
        )
    }

    private fun showReminderBanner(daysUntilDue: Int) {
        // Uses replace, not add, so repeated loan updates swap the reminder banner in its
        // container rather than stacking copies.
        childFragmentManager.beginTransaction()
            .replace(
                R.id.bannerContainer2,
                WarningBannerFragment.getReminderBanner(requireContext(), daysUntilDue)
            )
            .commit()
    }

    private fun showOverdueBanner(pastDueAmount: Double) {
        // The overdue banner has its own container and reuses payNowClickListener, so its pay
        // action follows the same five-minute check as the pay button.
        childFragmentManager.beginTransaction()
            .replace(R.id.bannerContainer1, WarningBannerFragment.getOverdueBanner(requireContext(), pastDueAmount, payNowClickListener))
            .commit()
    }

    /* Populate the part of the ui displaying last payment due and when it is due, based on the contents of loan */
    fun displayLastAndNextPayment(loan: Loan) {
        // amountDue is shown only in the non-delinquent branch; a delinquent loan shows
        // pastDueAmount instead.
        val amountDue = loan.cvnaPaymentAmountDue
        val nextPaymentDate = loan.nextPaymentDate()
        // Branch order matters. A delinquent loan is handled first and never reaches the paid-off
        // check, and only a loan that is neither delinquent nor unpaid falls through to the
        // paid-off layout.
        when {
            //If loan is delinquent
            loan.isDelinquent() -> {
                // Called on every successful loan update while the loan is delinquent;
                // showOverduePopup dismisses any earlier popup before building a new one.
                showOverduePopup(loan)
                showOverdueBanner(loan.pastDueAmount())
                requireView().findViewById<ImageView>(R.id.ivOverdueIcon).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvAmountDueValue).setText(loan.pastDueAmount().asCurrencyString())
                requireView().findViewById<TextView>(R.id.tvDueDateValue).setText(getString(R.string.due_now))
            }
            //if loan is not paidOff
            !loan.isPaidOff() -> {
                requireView().findViewById<ImageView>(R.id.ivOverdueIcon).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tvAmountDueValue).setText(amountDue.asCurrencyString())
                if (nextPaymentDate != null) {
                    requireView().findViewById<TextView>(R.id.tvDueDateValue).setText(nextPaymentDate.brivolioCustomDateFormatString(getString(R.string.loan_last_payment_date_format)))
                    // The reminder appears only when the day count from now to the due date is
                    // between 0 and 5. For example, 3 shows "due in 3 days", while 6 or -1 shows
                    // nothing.
                    val daysUntilDue = BrivolioDateUtility.differenceInDays(Date(), nextPaymentDate)
                    if (daysUntilDue in 0..5) { showReminderBanner(daysUntilDue) }
                }
            }
            //loan is paid off
            else -> {
                // A paid-off loan hides the whole active-loan group and shows the paid-off group
                // instead of filling in due fields.
                requireView().findViewById<ConstraintLayout>(R.id.activeLoanGroup).visibility = View.GONE
                requireView().findViewById<ConstraintLayout>(R.id.paidOffLoanGroup).visibility = View.VISIBLE
            }
        }
    }
    /* Retrieve data from view model */
    private fun setupObservers() {
        // Only the payload handed to the succeeded block is used. A response whose loan is null
        // leaves every view unchanged.
        loanDetailsViewModel.getLoanDetails().observe(viewLifecycleOwner, object : Observer<ResourceHolder<LoanApiModel>> {
            override fun onChanged(t: ResourceHolder<LoanApiModel>) {
                t.succeeded {
                    val loan = it.loan
                    if (loan != null) {
                        displayLastAndNextPayment(loan)
                        displayLoanBalance(loan)
                    }
                }
            }
        })

        loanDetailsViewModel.nextPayEvent.observe(viewLifecycleOwner, object : Observer<NextPayEvent> {
            override fun onChanged(it: NextPayEvent) {
                // Reads the latest loan from loanDetails at the moment the event arrives. If no
                // loan has loaded yet, the event is ignored.
                loanDetailsViewModel.loanDetails.value?.data?.loan?.let { loan ->
                    if (loan.isDelinquent()) {
                        requireView().findViewById<ImageView>(R.id.ivPaymentIcon).visibility = View.GONE
                        requireView().findViewById<TextView>(R.id.tvNextPaymentDue).visibility = View.GONE
                    }
                    else {
                        setPaymentStatusSection(it)
                    }
                }
            }
        })
    }

    private fun setPaymentStatusSection(it: NextPayEvent){
        // Three states of isRecurring pick the layout: null gives text with no icon, true gives
        // the auto-pay icon and text, and false gives the manual-pay icon and text.
        when {
            it.isRecurring == null -> {
                requireView().findViewById<ImageView>(R.id.ivPaymentIcon).visibility = View.GONE
                // it.date is wrapped in a java.util.Date, and the same value feeds DateTime in the
                // auto-pay branch.
                val paymentDateString = Date(it.date).brivolioCustomDateFormatString(getString(R.string.loan_last_payment_date_format))
                val noRecurringPaymentStatusText =
                    String.format(getString(R.string.next_payment_format), it.payment.asCurrencyString(), paymentDateString)
                requireView().findViewById<TextView>(R.id.tvNextPaymentDue).setText(
                    noRecurringPaymentStatusText.boldSpan(
                        listOf(paymentDateString, it.payment.asCurrencyString())))
            }

            // Reached only after the null branch has failed, so the non-null assertion here and in
            // the next branch cannot throw.
            it.isRecurring!! -> {
                requireView().findViewById<ImageView>(R.id.ivPaymentIcon).setImageDrawable(requireContext().getDrawable(R.drawable.ic_auto_pay_icon))
                requireView().findViewById<ImageView>(R.id.ivPaymentIcon).visibility = View.VISIBLE
                val paymentDateString = Date(it.date).brivolioCustomDateFormatString(getString(R.string.loan_last_payment_date_format))
                // The auto-pay text adds the ordinal day of the month from the same date, and
                // boldSpan gets the literal "Auto Pay" along with the amount and date strings.
                val nextPaymentStatusText = String.format(getString(R.string.next_payment_format_auto), it.payment.asCurrencyString(), paymentDateString, DateTime(it.date).dayOfMonthOrdinalText())
                requireView().findViewById<TextView>(R.id.tvNextPaymentDue).setText(nextPaymentStatusText.boldSpan(listOf("Auto Pay", paymentDateString, it.payment.asCurrencyString())))
            }

            !it.isRecurring!! -> {
                requireView().findViewById<ImageView>(R.id.ivPaymentIcon).setImageDrawable(requireContext().getDrawable(R.drawable.ic_manual_pay_icon))
                requireView().findViewById<ImageView>(R.id.ivPaymentIcon).visibility = View.VISIBLE
                val paymentDateString = Date(it.date).brivolioCustomDateFormatString(getString(R.string.loan_last_payment_date_format))
                val recurringPaymentStatusText = String.format(getString(R.string.next_payment_format_manual), it.payment.asCurrencyString(), paymentDateString)
                requireView().findViewById<TextView>(R.id.tvNextPaymentDue).setText(recurringPaymentStatusText.boldSpan(listOf(it.payment.asCurrencyString(), paymentDateString)))
            }
        }
    }

    /**
     * Loan is delinquent, show a popup modal about same
     */
    lateinit var overduePopup: Dialog

    /**
     * Replaces any earlier popup so repeated delinquent updates never leave several dialogs
     * stacked on screen.
     */
    private fun showOverduePopup(loan: Loan) {
        if (::overduePopup.isInitialized)
            overduePopup.dismiss()

        overduePopup = Dialog(this.requireActivity())
        // The window feature must be requested before setContentView, which follows it.
        overduePopup.requestWindowFeature(Window.FEATURE_NO_TITLE)
        overduePopup.setCanceledOnTouchOutside(true)
        overduePopup.setCancelable(true)
        overduePopup.setContentView(R.layout.branded_action_view_overdue)

        val pastDueAmount = overduePopup.findViewById<TextView>(R.id.tvAmountDueValue)
        pastDueAmount.setText(loan.pastDueAmount().asCurrencyString())

        // Colours the phone number inside the label and makes only that span clickable to dial the
        // support line.
        overduePopup.findViewById<TextView>(R.id.tvBottomText).apply {
            setText(
                "CALL BRIDGECREST 800.555.0199"
                    .colorSpan(
                        "800.555.0199",
                        R.color.turquoise_blue
                    )
            )
            setClickableSpan("800.555.0199") { requireContext().dialBridgecrestPhone() }
        }

        overduePopup.findViewById<Button>(R.id.btnRight).apply {
            setOnClickListener {
                // If a recent payment attempt exists, the popup stays open under the in-progress
                // alert. It is dismissed only after the payment screen is opened.
                if (makePaymentViewModel.isLastPaymentAttemptWithin5Minutes()) {
                    showBottomAlert(
                        BottomAlertFactory.getInprogressPayment(
                            requireContext(),
                            View.OnClickListener { hideBottomAlert() }
                        )
                    )
                } else {
                    openOneTimePaymentActivity()
                    overduePopup.dismiss()
                }
            }

        }

        overduePopup.show()

        // The window exists only after show(), so the layout is set afterwards. screenWidth()
        // minus 20 is treated as dp and converted to pixels; for example, 400 becomes 380 dp,
        // which is 760 px at density 2.0.
        val window = overduePopup.window
        window?.setLayout(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, requireContext().screenWidth().toFloat() - 20, resources.displayMetrics).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    fun displayLoanBalance(loan: Loan) {
        //Populate the loan progress of the UI, based off values inside the loan object
        if (loan.totalLoanAmount() != null)
        {
            val totalAmount = loan.totalLoanAmount()!!.toDouble()
            showLoanProgress(loan.getProgressPercentage())

            // The remaining balance comes back split into a number and a separate suffix label.
            // The number is cut to an integer before formatting, so 12.7 shows as 12.
            val (balance, suffix) = loan.getRemainingBalanceValues()
            requireView().findViewById<TextView>(R.id.tvRemainBalanceAmount).setText(balance.toInt().usFormat())
            requireView().findViewById<TextView>(R.id.valSuffix).setText(suffix)
            requireView().findViewById<TextView>(R.id.principalValTV).setText(loan.totalPaidLoanAmount().asCurrencyString())
            // When paidOffDate is null, setText receives null and the label is cleared.
            requireView().findViewById<TextView>(R.id.lastPaymentDateTV).setText(loan.paidOffDate()?.brivolioCustomDateFormatString(getString(R.string.loan_universal_format_with_year)))
            // Tooltip listeners are set again on every loan update, and each set replaces the one
            // before.
            requireView().findViewById<ImageView>(R.id.progressToolTip).setOnClickListener{it.showToolTip(PrincipalPaidTipView(requireContext()))}
            requireView().findViewById<ImageView>(R.id.lastPaymentTooltip).setOnClickListener{it.showToolTip(LastPaymentTipView(requireContext()))}
        } else
            requireView().findViewById<Group>(R.id.loanBalanceGroup).visibility = View.GONE

    }

    private fun showLoanProgress(progress: Int) {
        val progressBar = requireView().findViewById<ProgressBar>(R.id.principalProgress)
        // Animates the progress property from 0 to the target on each call, so every loan update
        // replays the fill. The fill runs linearly over 300 ms after a 500 ms delay.
        val progressAnimator= ObjectAnimator.ofInt(progressBar,"progress", 0, progress)
        progressAnimator.duration=300
        progressAnimator.startDelay=500
        progressAnimator.interpolator= LinearInterpolator()
        progressAnimator.start()
    }

    private fun getModalDialogViewModel() = modalDialogViewModelDelegate

    /**
     * These overrides hand the injected delegates to the parent class, which reads them through
     * its abstract properties.
     */
    override val loanDetailsViewModel: LoanDetailsViewModel get() = loanDetailsViewModelDelegate

    override val makePaymentViewModel get() = makePaymentViewModelDelegate
}
