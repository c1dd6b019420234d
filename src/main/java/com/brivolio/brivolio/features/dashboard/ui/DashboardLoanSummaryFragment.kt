/*
 * Shows the dashboard's loan summary card, driven by a loan-details view model and a make-payment
 * view model, both injected from the Main scope. onViewCreated sets up observers and click
 * listeners and binds a skeleton placeholder over the summary contents. It then requests loan
 * details and autopay eligibility, while onResume refreshes pending withdrawal schedules and
 * transaction history. The loanDetails observer moves the section between loading, card, error and
 * hidden states. The nextPayEvent observer fills the payment status line only when a loan is
 * already held.
 */
package com.brivolio.brivolio.features.dashboard.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.BrivolioAnalyticsService
import com.brivolio.brivolio.core.dataHolder.ViewModelScope
import com.brivolio.brivolio.core.dataHolder.ViewModelScopeProvider
import com.brivolio.brivolio.core.extensions.asCurrencyString
import com.brivolio.brivolio.core.extensions.boldSpan
import com.brivolio.brivolio.core.extensions.brivolioCustomDateFormatString
import com.brivolio.brivolio.core.extensions.failed
import com.brivolio.brivolio.core.extensions.isDelinquent
import com.brivolio.brivolio.core.extensions.resourceLoading
import com.brivolio.brivolio.core.extensions.resourceNotFound
import com.brivolio.brivolio.core.extensions.succeeded
import com.brivolio.brivolio.core.utilities.MiscUtilities
import com.brivolio.brivolio.features.dashboard.ui.views.LoanSummaryCardView
import com.brivolio.brivolio.features.loan.ui.LoanDetailsActivity
import com.brivolio.brivolio.features.loan.ui.SharedLoanSummaryFragment
import com.brivolio.brivolio.features.loan.viewModel.LoanDetailsViewModel
import com.brivolio.brivolio.features.loan.viewModel.MakePaymentViewModel
import com.brivolio.brivolio.features.loan.viewModel.NextPayEvent
import com.ethanhua.skeleton.Skeleton
import com.ethanhua.skeleton.ViewSkeletonScreen
import com.google.android.material.button.MaterialButton
import java.util.Date

class DashboardLoanSummaryFragment : SharedLoanSummaryFragment() {
    override var fragmentName: String = "Dashboard Loan Summary Fragment"
    override val TAG: String = this.javaClass.simpleName
    /**
     * Both view models are supplied as overrides required by SharedLoanSummaryFragment, which uses
     * them along with the two button getters below.
     */
    override val makePaymentViewModel: MakePaymentViewModel by
        ViewModelScopeProvider.provideScope(ViewModelScope.Main).inject()

    override val loanDetailsViewModel: LoanDetailsViewModel by
        ViewModelScopeProvider.provideScope(ViewModelScope.Main).inject()

    /**
     * Each access looks the view up again through requireView, so reading these before the view
     * exists or after it is destroyed throws IllegalStateException.
     */
    override val autoPayButton: Button
        get() = requireView().findViewById(R.id.setupAutoPayButton)
    override val manualPayButton: Button
        get() = requireView().findViewById(R.id.payNowButton)

    /**
     * Assigned in onViewCreated; touching it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var loansSkeleton: ViewSkeletonScreen
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dashboard_loan_summary_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        logAnalytics()
        setupObservers()
        setupClickListeners()
        // The skeleton starts in its loading layout. The error layout's bRetry button is the
        // action view that triggers the listener below.
        loansSkeleton = Skeleton.bind(requireView().findViewById<LinearLayout>(R.id.loanSummarySectionContents))
            .load(R.layout.loan_card_contents_skeleton)
            .error(R.layout.two_options_retry_card_view)
            .errorActionViewId(R.id.bRetry)
            .errorActionClickListener {
                // Hiding and then showing resets the skeleton from its error layout back to the
                // loading placeholder before details are requested again.
                loansSkeleton.hide()
                loansSkeleton.show()
                loanDetailsViewModel.getLoanDetails()
            }.show()
        loanDetailsViewModel.getLoanDetails()
        makePaymentViewModel.getAutopayEligibility()
    }

    /**
     * Logged once per view creation, tagged with the vehicle currently chosen in the make-payment
     * view model.
     */
    private fun logAnalytics() {
        BrivolioAnalyticsService.getInstance().logEvent(
            "v2_view_loan_summary", mapOf(
                "Screen Name" to fragmentName, "Vehicle ID" to
                        makePaymentViewModel.currentChosenVehicleId()
            )
        )
    }

    /**
     * Runs on every resume, whereas loan details and autopay eligibility are fetched only when the
     * view is created.
     */
    override fun onResume() {
        super.onResume()
        loanDetailsViewModel.getPendingWithdrawSchedules()
        loanDetailsViewModel.getTransactionHistory()
    }

    private fun setupObservers() {
        // hideProgressbar runs for every emission, whatever its state.
        loanDetailsViewModel.loanDetails.observe(viewLifecycleOwner, { resourceLoanDetails ->
            hideProgressbar()
            resourceLoanDetails
                .resourceLoading {
                    loansSkeleton.show()
                }
                .succeeded { loanDetails ->
                    loanDetails?.loan?.let {
                        // A success whose data or loan is null skips this block and goes to
                        // showLoanError through the elvis, so the card never shows empty.
                        loansSkeleton.hide()
                        requireView().findViewById<LoanSummaryCardView>(R.id.loanSummarySection)
                            .visibility = View.VISIBLE
                        // The card receives the loan together with the current unavailable flag,
                        // which it uses when rendering.
                        requireView().findViewById<LoanSummaryCardView>(R.id.loanSummarySection)
                            .updateView(
                                it,
                                loanDetailsViewModel.showLoanUnavailable()
                            )
                    } ?: showLoanError()
                }.failed {
                    showLoanError()
                }.resourceNotFound {
                    // Not found is treated as "no loan to show": the skeleton and the card are
                    // both removed instead of showing the retry card.
                    loansSkeleton.hide()
                    requireView().findViewById<LoanSummaryCardView>(R.id.loanSummarySection)
                        .visibility = View.GONE
                    BrivolioAnalyticsService.getInstance().logEvent(
                        "Dashboard - Loan Info Not Found",
                    )
                }
        })

        loanDetailsViewModel.nextPayEvent.observe(viewLifecycleOwner, {
            // Only acts once loan details are available
            loanDetailsViewModel.loanDetails.value?.data?.loan?.let { loan ->
                if (loan.isDelinquent()) {
                    // Delinquent loans get no next-payment line at all, whatever the event
                    // contains.
                    requireView().findViewById<TextView>(R.id.paymentStatusText).visibility = View.GONE
                } else {
                    setPaymentStatusSection(it)
                }
            }
        })
    }

    /**
     * loansSkeleton.error() runs first so that the error layout, which holds bOption, is inflated
     * before the button is looked up on the fragment view.
     */
    fun showLoanError() {
        loansSkeleton.error()
        requireView().findViewById<MaterialButton>(R.id.bOption).setOnClickListener {
            MiscUtilities.openWebPage("https://www.bridgecrest.com/", requireContext())
        }
        BrivolioAnalyticsService.getInstance().logEvent(
            "Dashboard - Loan Info Error"
        )
    }

    override fun setupClickListeners() {
        super.setupClickListeners()
        // The flag is checked only once, when the view is set up. A card shown while the loan is
        // unavailable is not clickable, and this is not re-evaluated when later loan details
        // arrive.
        if (!loanDetailsViewModel.showLoanUnavailable()) {
            requireView().findViewById<LoanSummaryCardView>(R.id.loanSummarySection)
                .setOnClickListener {
                    startActivity(LoanDetailsActivity.createIntent(requireContext()))
                    BrivolioAnalyticsService.getInstance()
                        .logEvent("Dashboard - View Loan Details - Button Tap")
                }
        }

    }

    /**
     * Branches on the nullable isRecurring. Null hides the line, true shows the auto-pay icon and
     * text, and false shows the manual-pay icon and text.
     */
    private fun setPaymentStatusSection(it: NextPayEvent) {
        // Visibility is reset first so that an earlier GONE, from a delinquent loan or a null
        // isRecurring, does not carry over into a recurring or manual event.
        requireView().findViewById<TextView>(R.id.paymentStatusText).visibility = View.VISIBLE
        if (it.isRecurring == null) {
            requireView().findViewById<TextView>(R.id.paymentStatusText).visibility =
                View.GONE
        } else if (it.isRecurring == true) {
            requireView().findViewById<TextView>(R.id.paymentStatusText)
                .setCompoundDrawablesRelativeWithIntrinsicBounds(
                    R.drawable.ic_auto_pay_lite,
                    0,
                    0,
                    0
                )
            // The same date pattern string is used in both branches. For example, an auto event
            // fills next_payment_dashboard_format_auto with the currency-formatted payment and the
            // formatted date.
            val autoDraftDate = Date(it.date).brivolioCustomDateFormatString(
                getString
                    (R.string.loan_last_payment_date_format)
            )
            // boldSpan bolds the literal "Auto Pay" together with the date and the amount, so
            // those substrings must appear in the formatted string to be emphasised.
            requireView().findViewById<TextView>(R.id.paymentStatusText).text = String.format(
                getString(R.string.next_payment_dashboard_format_auto),
                it.payment.asCurrencyString(), autoDraftDate
            ).boldSpan(
                listOf("Auto Pay", autoDraftDate, it.payment.asCurrencyString())
            )
        } else if (it.isRecurring == false) {
            requireView().findViewById<TextView>(R.id.paymentStatusText)
                .setCompoundDrawablesRelativeWithIntrinsicBounds(
                    R.drawable.ic_manual_pay_lite,
                    0,
                    0,
                    0
                )
            val autoDraftDate =
                Date(it.date).brivolioCustomDateFormatString(
                    getString(R.string.loan_last_payment_date_format)
                )
            // Manual payments bold only the amount and the date, because the manual format has no
            // auto-pay wording to highlight.
            requireView().findViewById<TextView>(R.id.paymentStatusText).text = String.format(
                getString(R.string.next_payment_format_manual), it.payment.asCurrencyString(),
                autoDraftDate
            ).boldSpan(listOf(it.payment.asCurrencyString(), autoDraftDate))
        }
    }
}
