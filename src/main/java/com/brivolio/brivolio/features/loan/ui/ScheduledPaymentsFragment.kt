/*
 * Lists a loan's pending scheduled payments and lets the user cancel a one-time payment or edit a
 * recurring one. onViewCreated shows the loading state, attaches an empty adapter, registers
 * observers and wires the retry button. onResume and retry ask LoanDetailsViewModel for pending
 * schedules, and its nextSchedule result switches the multi-state layout to content, error or
 * empty. A row tap reaches invoke, which opens autopay editing or a confirmation alert. Confirming
 * logs an analytics event and asks MakePaymentViewModel to cancel, and a successful cancel reloads
 * both the schedules and the loan details.
 */
package com.brivolio.brivolio.features.loan.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.BrivolioAnalyticsService
import com.brivolio.brivolio.core.bases.FragmentBase
import com.brivolio.brivolio.core.customViews.MultiStateLayout
import com.brivolio.brivolio.core.dataHolder.ViewModelScope
import com.brivolio.brivolio.core.dataHolder.ViewModelScopeProvider
import com.brivolio.brivolio.core.extensions.asCurrencyString
import com.brivolio.brivolio.core.extensions.always
import com.brivolio.brivolio.core.extensions.brivolioCustomDateFormatString
import com.brivolio.brivolio.core.extensions.failed
import com.brivolio.brivolio.core.extensions.resourceLoading
import com.brivolio.brivolio.core.extensions.resourceNotFound
import com.brivolio.brivolio.core.extensions.showMoney
import com.brivolio.brivolio.core.extensions.succeeded
import com.brivolio.brivolio.core.ui.BottomAlertDialogFragment
import com.brivolio.brivolio.features.loan.model.responseModels.PaymentWithdrawScheduleModel
import com.brivolio.brivolio.features.loan.viewModel.LoanDetailsViewModel
import com.brivolio.brivolio.features.loan.viewModel.MakePaymentViewModel
import com.google.android.material.button.MaterialButton

/**
 * Implementing the function type lets the fragment pass itself to ScheduledPaymentsAdapter as the
 * row callback, so the callback lands in invoke.
 */
class ScheduledPaymentsFragment : FragmentBase(), (PaymentWithdrawScheduleModel) -> Unit {

    override val TAG = javaClass.simpleName

    override var fragmentName = "Schedule Payments Fragment"

    companion object {
        fun getInstance() : ScheduledPaymentsFragment {
            return ScheduledPaymentsFragment()
        }
    }

    private val makePaymentViewModel: MakePaymentViewModel by
        ViewModelScopeProvider.provideScope(ViewModelScope.Main).inject<MakePaymentViewModel>()

    internal val viewModel: LoanDetailsViewModel by
        ViewModelScopeProvider.provideScope(ViewModelScope.Main).inject<LoanDetailsViewModel>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.loan_scheduled_payments_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        shouldLogOnResume = false
        // The layout stays in its loading state until the first nextSchedule result switches it.
        view.findViewById<MultiStateLayout>(R.id.vfMultiStateLayout).showLoading()
        view.findViewById<RecyclerView>(R.id.rvScheduledPayments).apply {
            // The list starts empty, and setItems in the success observer fills it once schedules
            // arrive.
            adapter = ScheduledPaymentsAdapter(mutableListOf(),this@ScheduledPaymentsFragment)
            layoutManager = LinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false)
        }
        // This must run after the adapter is set, because the success branch casts the
        // RecyclerView's adapter to ScheduledPaymentsAdapter. Observing with viewLifecycleOwner
        // ties both observers to this view's lifetime.
        setupObservers()
        requireView().findViewById<TextView>(R.id.tvErrorMessage).setText(getString(R.string.error_loading_scheduled_payments))
        // Retry only starts the fetch again, and its outcome comes back through the nextSchedule
        // observer.
        requireView().findViewById<MaterialButton>(R.id.bAction).setOnClickListener {
            viewModel.getPendingWithdrawSchedules()
        }
    }

    override fun onResume() {
        super.onResume()
        // Fetching on every resume reloads the list after returning from EditAutoPayActivity or
        // any other screen.
        viewModel.getPendingWithdrawSchedules()
    }


    private fun setupObservers(){
        // Each chained block handles one outcome: success shows the list, failure shows the error
        // view with the retry button, and not-found shows the empty view. The success data is cast
        // to a mutable list of schedules before it is handed to the adapter.
        viewModel.nextSchedule.observe(viewLifecycleOwner, Observer { payments ->
            payments.succeeded { data ->
                requireView().findViewById<MultiStateLayout>(R.id.vfMultiStateLayout).showContent()
                requireView().findViewById<RecyclerView>(R.id.rvScheduledPayments).apply {
                    (adapter as ScheduledPaymentsAdapter).setItems(data as MutableList<PaymentWithdrawScheduleModel>)
                }
            }.failed {
                requireView().findViewById<MultiStateLayout>(R.id.vfMultiStateLayout).showError()
            }.resourceNotFound {
                requireView().findViewById<MultiStateLayout>(R.id.vfMultiStateLayout).showEmpty()
            }
        })
        // A successful cancel reloads both the schedules and the loan details, so the list and the
        // loan figures both reflect the change. A failure shows the returned message in a long
        // toast. The loading state shows the progress bar, and the always block hides it.
        makePaymentViewModel.isCancelWithdrawSuccessfully.observe(viewLifecycleOwner, Observer {
            it.succeeded {
                viewModel.getPendingWithdrawSchedules()
                viewModel.getLoanDetails()
            }.failed { errorMessageString ->
                Toast.makeText(requireContext(), errorMessageString,  Toast.LENGTH_LONG).show()
            }.resourceLoading {
                showProgressbar()
            }.always {
                hideProgressbar()
            }
        })
    }

    /**
     * Recurring payments are not cancelled here; they open the autopay editor. One-time payments
     * first get a yes/no confirmation.
     */
    override fun invoke(payment: PaymentWithdrawScheduleModel) {
        if (payment.isRecurring) {
            startActivity(EditAutoPayActivity.createIntent(requireContext()))
        } else {
            // If the fragment has no fragment manager, no alert is shown and the tap does nothing.
            if (fragmentManager != null) {
                val title = getString(R.string.cancel_payment)
                val withAmountString = getString(R.string.cancel_payment_verification_message)
                // The formatted amount from showMoney fills the placeholder in the confirmation
                // template.
                val mesasge = String.format(withAmountString, payment.withdrawAmount.showMoney())
                BottomAlertDialogFragment.BottomAlertAction(
                    clickListener = View.OnClickListener {
                        val vehicleId = makePaymentViewModel.currentChosenVehicleId()
                        // If phxDateTime is null, the logged date is an empty string; a null
                        // currency string is logged as empty in the same way.
                        val paymentDate = payment.nextPaymentDate.phxDateTime?.toDate()
                            ?.brivolioCustomDateFormatString(getString(R.string.loan_universal_format_with_year))
                            ?: ""
                        val formattedAmount = payment.withdrawAmount.asCurrencyString() ?: ""
                        BrivolioAnalyticsService.getInstance()
                            .logEvent(
                                "v2_cancel_payment",
                                mapOf(
                                    "Vehicle ID" to vehicleId,
                                    "scheduled date" to paymentDate,
                                    "amount" to formattedAmount
                                )
                            )
                        // The alert is closed before the cancel request is sent. The result
                        // arrives later through the isCancelWithdrawSuccessfully observer.
                        hideBottomAlert()
                        makePaymentViewModel.cancelWithdrawSchedule(payment)
                    }
                ).text(getString(R.string.button_yes))
                    .let { yesAction ->
                        BottomAlertDialogFragment.BottomAlertAction(
                            clickListener = View.OnClickListener {
                                // Choosing "no" only closes the alert and makes no request.
                                hideBottomAlert()
                            }
                        ).text(getString(R.string.button_no))
                            .let { noAction ->
                                BottomAlertDialogFragment.Builder(
                                    title = title,
                                    message = mesasge,
                                    primaryAction = yesAction,
                                    secondaryAction = noAction,
                                    hideCancel = false
                                ).let(::showBottomAlert)
                            }
                    }
            }
        }
    }
}
