/*
 * Shows the borrower's saved bank payment method in a footer that switches between loading,
 * content, error and empty states. On view creation it starts observing `existingPaymentMethod`,
 * then requests the most recent payment methods; each result updates the footer state unless the
 * loan is paid off. Tapping the edit button attaches a temporary observer to `autoPayEnrolled`
 * whose value picks one of four outcomes: an edit-autopay dialog, a loan-summary dialog, a
 * payment-today warning, or straight navigation to the edit bank screen. Dialog actions behave
 * differently depending on which fragment hosts this footer.
 */
package com.brivolio.brivolio.features.loan.ui

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.bases.FragmentBase
import com.brivolio.brivolio.core.dataHolder.ResourceHolder
import com.brivolio.brivolio.core.dataHolder.ViewModelScope
import com.brivolio.brivolio.core.dataHolder.ViewModelScopeProvider
import com.brivolio.brivolio.core.extensions.always
import com.brivolio.brivolio.core.extensions.colorSpan
import com.brivolio.brivolio.core.extensions.dialBridgecrestPhone
import com.brivolio.brivolio.core.extensions.failed
import com.brivolio.brivolio.core.extensions.resourceLoading
import com.brivolio.brivolio.core.extensions.resourceNotFound
import com.brivolio.brivolio.core.extensions.succeeded
import com.brivolio.brivolio.core.ui.BottomAlertDialogFragment
import com.brivolio.brivolio.core.ui.BottomAlertFactory
import com.brivolio.brivolio.features.loan.viewModel.LoanDetailsViewModel
import com.brivolio.brivolio.features.loan.viewModel.MakePaymentViewModel
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.android.synthetic.main.bank_info_footer.*

class BankInfoFooterFragment : FragmentBase() {

    // Takes no arguments, so every instance starts with the same configuration.
    companion object {
        fun getInstance(): BankInfoFooterFragment = BankInfoFooterFragment()
    }

    override val TAG: String = BankInfoFooterFragment::class.java.simpleName
    override var fragmentName: String = "Bank Info Footer Fragment"

    // Both view models are resolved through `ViewModelScope.Main`, not created per fragment. The
    // loan payment state read below therefore comes from whatever that scope holds.
    internal val viewModel: MakePaymentViewModel by ViewModelScopeProvider.provideScope(ViewModelScope.Main).inject()
    internal val loanDetailsViewModel: LoanDetailsViewModel by ViewModelScopeProvider.provideScope(ViewModelScope.Main).inject()
    // Replaced on every edit tap. It is `lateinit`, which is why the click handler checks
    // `isInitialized` before removing the previous one.
    private lateinit var autoPayButtonObserver: Observer<ResourceHolder<Boolean>>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.bank_info_footer, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        shouldLogOnResume = false
        // Stays in the loading state until `existingPaymentMethod` emits a result handled by
        // `setupObservers`.
        vfBankFooterMultiStateLayout.showLoading()

        // The observer is attached before `callRequiredAPIs` starts the request, so the footer is
        // already watching when the result arrives.
        setupObservers()
        callRequiredAPIs()
        editBankInfoButton.setOnClickListener {
            // Dropping the previous observer keeps repeated taps from stacking handlers, each of
            // which would open its own dialog or navigation.
            if (::autoPayButtonObserver.isInitialized) viewModel.autoPayEnrolled.removeObserver(autoPayButtonObserver)
            // Checks run in this order: enrolled, then scheduled payment, then today's payment,
            // then direct navigation. For example, not enrolled with no scheduled payment but a
            // payment today shows the warning.
            autoPayButtonObserver = Observer { resource ->
                resource.succeeded { isAutoPayEnrolled ->
                    if (isAutoPayEnrolled) {
                        showEditAutoPayOption()
                    } else {
                        if (isScheduledPaymentExist()) {
                            showLoanSummaryOption()
                        } else {
                            if (isTodayPaymentExist()) {
                                showTodayPaymentWarning()
                            } else {
                                // `findNavController` throws `IllegalStateException` when no
                                // NavController is found. The error is recorded to Crashlytics
                                // instead of crashing the tap.
                                try {
                                    findNavController().navigate(R.id.action_edit_bank)
                                }catch (e: IllegalStateException) {
                                   FirebaseCrashlytics.getInstance().recordException(Exception("$TAG: EditBankInfoButton OnClick Auto Pay Enrolled Successfully - Failed to navigate to Edit Bank Screen, Exception: ${e.message}"))
                                }
                            }
                        }
                    }
                    // Detaching after a success means later `autoPayEnrolled` updates open
                    // nothing; only another tap reattaches the observer.
                    viewModel.autoPayEnrolled.removeObserver(autoPayButtonObserver)
                }.failed {
                    showBottomAlert(
                        BottomAlertFactory.getGenericLoanError(requireContext(), View.OnClickListener {
                            hideBottomAlert()
                            // Retry re-registers the same observer and asks for eligibility again,
                            // so the next emission runs the same decision.
                            viewModel.autoPayEnrolled.observe(viewLifecycleOwner, autoPayButtonObserver)
                            viewModel.getAutopayEligibility()
                        })
                    )
                    // Also detached on failure. From here only the retry action or a new tap
                    // listens again.
                    viewModel.autoPayEnrolled.removeObserver(autoPayButtonObserver)
                }.resourceLoading {
                    showProgressbar()
                }.always {
                    hideProgressbar()
                }
            }
            // `LiveData` delivers its current value to a new observer. If `autoPayEnrolled`
            // already holds a result, the tap is handled at once from that value.
            viewModel.autoPayEnrolled.observe(viewLifecycleOwner, autoPayButtonObserver)
        }

        view.findViewById<ConstraintLayout>(R.id.bankInfoContentLayout).findViewById<Button>(R.id.bContactBridgecrest).setOnClickListener {
            requireContext().dialBridgecrestPhone()
        }

        view.findViewById<Button>(R.id.bContactBridgecrest).setOnClickListener {
            requireContext().dialBridgecrestPhone()
        }

        // The error text is set once. `bAction` retries by repeating the same request that
        // `callRequiredAPIs` makes.
        tvErrorMessage.text = getString(R.string.unable_to_load_bank_details)

        bAction.setOnClickListener {
            viewModel.getMostRecentPaymentMethods()
        }
    }

    private fun callRequiredAPIs() {
        viewModel.getMostRecentPaymentMethods()
    }

    // Each call invokes `checkLoanPaymentState` again, so the edit decision reads the state as of
    // the tap.
    internal fun isTodayPaymentExist(): Boolean = loanDetailsViewModel.checkLoanPaymentState().todayPayment != null
    internal fun isScheduledPaymentExist(): Boolean = loanDetailsViewModel.checkLoanPaymentState().scheduledPayment != null

    internal fun showLoanSummaryOption() {
        // When `fragmentManager` is null, the tap shows nothing.
        if (fragmentManager != null) {
            showBottomAlert(BottomAlertDialogFragment.Builder(title = getString(R.string.update_bank_scheduled_title),
                    message = getString(R.string.update_bank_scheduled_msg),
                    primaryAction = BottomAlertDialogFragment.BottomAlertAction(clickListener = View.OnClickListener {
                        hideBottomAlert()
                        showLoanSummary()
                    }).text(getString(R.string.view_loan_summary))))
        }
    }

    internal fun showTodayPaymentWarning() {
        val fm = fragmentManager

        if (fm != null) {
            // The Builder takes positional arguments here: the payment-scheduled-today text before
            // the title and message, then a continue action that navigates to edit bank and a call
            // action with a phone icon.
            showBottomAlert(BottomAlertDialogFragment.Builder((getString(R.string.payment_scheduled_today))
                    , getString(R.string.update_bank_today_title),
                    getString(R.string.update_bank_today_msg),
                    BottomAlertDialogFragment.BottomAlertAction(clickListener = View.OnClickListener {
                        hideBottomAlert()
                        try {
                            findNavController().navigate(R.id.action_edit_bank)
                        }catch (e: IllegalStateException) {
                            FirebaseCrashlytics.getInstance().recordException(Exception("$TAG: ShowTodayPaymentWarning - Failed to navigate to Edit Bank Screen, Exception: ${e.message}"))
                        }
                    }).text(getString(R.string.continue_text)),
                    BottomAlertDialogFragment.BottomAlertAction("CALL BRIDGECREST: 800.555.0100".colorSpan("CALL BRIDGECREST:", R.color.dark_navy_blue), View.OnClickListener {
                        requireContext().dialBridgecrestPhone()
                    }, R.drawable.ic_blue_phone)))
        }
    }

    internal fun showEditAutoPayOption() {
        if (fragmentManager != null) {
            showBottomAlert(BottomAlertDialogFragment.Builder(title = getString(R.string.update_bank_autopay_title)
                    , message = getString(R.string.update_bank_autopay_msg)
                    , primaryAction = BottomAlertDialogFragment.BottomAlertAction(clickListener = View.OnClickListener {
                hideBottomAlert()
                openEditAutoPay()
            }).text
                    (getString(R.string.edit_auto_pay_caps))))
        }
    }

    // `LoanDetailsFragment` hosts just open the editor. `OneTimePaymentFragment` hosts open it and
    // finish their activity. Any other host only logs, and a null parent does nothing.
    private fun openEditAutoPay() {
        parentFragment?.let {
            when (it) {
                is LoanDetailsFragment -> openEditAutoPayActivity()
                is OneTimePaymentFragment -> {
                    openEditAutoPayActivity()
                    activity?.finish()
                }
                else -> Log.w(TAG, "Cannot update bank details from this fragment: $parentFragment")
            }
        }
    }

    private fun openEditAutoPayActivity() {
        startActivity(EditAutoPayActivity.createIntent(requireContext()))
    }

    // A `LoanDetailsFragment` host scrolls in place. One-time-payment and setup-autopay hosts open
    // loan details and finish the current activity. Other hosts only log.
    private fun showLoanSummary() {
        parentFragment?.let {
            when (it) {
                is LoanDetailsFragment -> it.scrollToLoanSummary()
                is OneTimePaymentFragment -> {
                    openLoanDetailsActivity()
                    activity?.finish()
                }
                is SetupAutoPayFragment -> {
                    openLoanDetailsActivity()
                    activity?.finish()
                }
                else -> Log.w(TAG, "Cannot update bank details from this fragment: $parentFragment")
            }
        }
    }

    private fun openLoanDetailsActivity() {
        startActivity(LoanDetailsActivity.createIntent(requireContext()))
    }

    // Called from the success branch. The `!!` reads run only after `isPaymentMethodExist` returns
    // true.
    internal fun displayBankInfo() {
        bankNameLabel.visibility = View.VISIBLE
        if(viewModel.isPaymentMethodExist()) {
            val nickName = viewModel.existingPaymentMethod.value!!.data!!.paymentMethodNickName
            // A blank nickname hides the name label instead of showing empty text.
            if (!nickName.isBlank()) {
                bankNameLabel.text = nickName
            } else
                bankNameLabel.visibility = View.GONE

            val bankInfoType = viewModel.existingPaymentMethod.value!!.data!!.paymentMethodTypeID.typeText
            val bankInfoNumber = viewModel.existingPaymentMethod.value!!.data!!.last4OfPaymentMethod
            // For example, a type text of "Checking" with last four "1234" reads "Checking Account
            // Ending in 1234".
            bankInfoLabel.text = "$bankInfoType Account Ending in $bankInfoNumber"
            editBankInfoButton.text = getString(R.string.edit_bank_details)
        } else {
            bankNameLabel.visibility = View.GONE
            bankInfoLabel.text = "You don't have any accounts with us."
            editBankInfoButton.text = getString(R.string.add_bank_details)
        }
    }

    private fun setupObservers() {
        viewModel.existingPaymentMethod.observe(viewLifecycleOwner, Observer { resource ->
            if (loanDetailsViewModel.isLoanPaidOff()) {
                vfBankFooterMultiStateLayout.showEmpty()
            } else {
                resource.succeeded {
                    vfBankFooterMultiStateLayout.showContent()
                    displayBankInfo()
                }.failed {
                    vfBankFooterMultiStateLayout.showError()
                }.resourceNotFound {
                    // A not-found result also shows the empty state, separate from the error view
                    // with its retry button.
                    vfBankFooterMultiStateLayout.showEmpty()
                }
            }
        })
    }
}
