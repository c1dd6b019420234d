/*
 * Shows a loan's next autopay withdrawal and the bank account it draws from, and sends the user to
 * the turn-off-autopay consent screen. Both view models come from the Main scope provider, so
 * their state can be shared with other screens in that scope. onViewCreated wires the buttons and
 * observers, then asks for pending withdraw schedules and recent payment methods. The results
 * arrive through LiveData observers that fill in the views or show an error with a retry.
 * displayBankInfo reads the payment method straight from the view model, so it can run on resume
 * as well as from its observer.
 */
package com.brivolio.brivolio.features.loan.ui

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.navigation.fragment.findNavController
import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.bases.FragmentBase
import com.brivolio.brivolio.core.dataHolder.ViewModelScope
import com.brivolio.brivolio.core.dataHolder.ViewModelScopeProvider
import com.brivolio.brivolio.core.extensions.always
import com.brivolio.brivolio.core.extensions.asCurrencyString
import com.brivolio.brivolio.core.extensions.brivolioCustomDateFormatString
import com.brivolio.brivolio.core.extensions.dayOfMonthOrdinalText
import com.brivolio.brivolio.core.extensions.failed
import com.brivolio.brivolio.core.extensions.resourceLoading
import com.brivolio.brivolio.core.extensions.setBoldSpan
import com.brivolio.brivolio.core.extensions.setTrackableClickListener
import com.brivolio.brivolio.core.extensions.succeeded
import com.brivolio.brivolio.core.extensions.toSystemDate
import com.brivolio.brivolio.core.ui.BottomAlertDialogFragment
import com.brivolio.brivolio.core.utilities.MiscUtilities
import com.brivolio.brivolio.features.loan.model.responseModels.PaymentWithdrawScheduleModel
import com.brivolio.brivolio.features.loan.viewModel.LoanDetailsViewModel
import com.brivolio.brivolio.features.loan.viewModel.MakePaymentViewModel
import com.google.android.material.button.MaterialButton
import com.google.firebase.crashlytics.FirebaseCrashlytics

class EditAutoPayFragment : FragmentBase() {
    override val TAG: String = this.javaClass.simpleName
    override var fragmentName: String = "Edit AutoPay Fragment"

    private val makePaymentViewModel: MakePaymentViewModel by ViewModelScopeProvider.provideScope(
        ViewModelScope.Main).inject()
    private val loanDetailsViewModel: LoanDetailsViewModel by ViewModelScopeProvider.provideScope(
        ViewModelScope.Main).inject()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.loan_edit_autopay, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // setupClickListeners and setupObservers use requireView() and viewLifecycleOwner, which
        // are only valid once onCreateView has returned a view.
        setupClickListeners()
        setupObservers()
        callRequiredApisForDetails()
    }

    private fun callRequiredApisForDetails() {
        loanDetailsViewModel.getPendingWithdrawSchedules()
        makePaymentViewModel.getMostRecentPaymentMethods()
    }

    override fun onResume() {
        super.onResume()
        // Renders any payment method already held by the shared view model on every resume,
        // without waiting for the observer to emit again.
        displayBankInfo()
    }

    private fun setupObservers() {
        makePaymentViewModel.existingPaymentMethod.observe(viewLifecycleOwner) {
            it.succeeded {
                // The emitted data is ignored here; displayBankInfo re-reads the view model's
                // current value, so there is a single rendering path.
                displayBankInfo()
            }.failed {
                FirebaseCrashlytics.getInstance().recordException(Exception(TAG + " MakePaymentViewModel - " + "fail to get existingPaymentMethod - Unknown Error " + it))
                showGenericError()
            }.always {
                hideProgressbar()
            }.resourceLoading {
                showProgressbar()
            }
        }
        loanDetailsViewModel.closestAutopayWithdrawSchedule.observe(viewLifecycleOwner) {
            it.succeeded {
                // Only the first schedule is shown. An empty list is handled like a failure and
                // shows the same retryable error.
                if (it.isNotEmpty()) {
                    showAutoPayInfo(it.first())
                } else {
                    Log.e(TAG, "Cannot see any auto pay scheduled!")
                    // Retry dismisses the alert before refetching, and the new result comes back
                    // through this same observer.
                    showSystemError(getString(R.string.problem_payment_info), View.OnClickListener {
                        hideBottomAlert()
                        loanDetailsViewModel.getPendingWithdrawSchedules()
                    })
                }
            }.failed {
                showSystemError(getString(R.string.problem_payment_info), View.OnClickListener {
                    hideBottomAlert()
                    loanDetailsViewModel.getPendingWithdrawSchedules()
                })
            }.always {
                hideProgressbar()
            }.resourceLoading {
                showProgressbar()
            }
        }
    }

    fun showAutoPayInfo(withdrawSchedule: PaymentWithdrawScheduleModel) {
        requireView().findViewById<TextView>(R.id.nextAutoPayAmount).text =
            withdrawSchedule.withdrawAmount.asCurrencyString()
        // The amount is always set. The date and recurrence texts are only updated when
        // phxDateTime is non-null; otherwise those views keep whatever they already show.
        withdrawSchedule.scheduleStartDate.phxDateTime?.let {
            requireView().findViewById<TextView>(R.id.nextAutoPayDate).text =
                it.toSystemDate()?.brivolioCustomDateFormatString(getString(R.string.loan_universal_format_with_year))

            val dayString = it.dayOfMonthOrdinalText()
            val reoccurText =
                "${getString(R.string.recurring_text_are_prefix)} $dayString ${getString(R.string.recurring_text_postfix)}"


            requireView().findViewById<TextView>(R.id.reoccurTextSummary).text = reoccurText
            // The bold span is applied after the text is set because it targets the dayString
            // inside the current text. If dayString is "15th", only "15th" is bolded between the
            // prefix and postfix strings.
            requireView().findViewById<TextView>(R.id.reoccurTextSummary).setBoldSpan(dayString)
        }
    }

    fun displayBankInfo() {
        if (makePaymentViewModel.isPaymentMethodExist()) {
            showBankInfo()
            // The !! reads depend on isPaymentMethodExist() returning true only while the LiveData
            // holds a value with non-null data.
            makePaymentViewModel.existingPaymentMethod.value!!.data!!.apply {
                // showBankInfo has just made bankName visible, so a blank nickname hides it again
                // on each call and a later non-blank one shows it.
                if (!paymentMethodNickName.isBlank()) {
                    requireView().findViewById<TextView>(R.id.bankName).text =
                        paymentMethodNickName
                } else {
                    requireView().findViewById<TextView>(R.id.bankName).visibility = View.GONE
                }
                val bankPaymentType = paymentMethodTypeID.typeText
                val last4 = last4OfPaymentMethod

                // For example, typeText "Checking" and last4 "1234" give "Checking Account Ending
                // in 1234".
                requireView().findViewById<TextView>(R.id.bankInfo).text =
                    "$bankPaymentType Account Ending in $last4"
            }
        } else {
            Log.w(TAG, "Bank Information not found!")
            hideBankInfo()
        }
    }

    private fun hideBankInfo() {
        requireView().findViewById<TextView>(R.id.bankInfoTitle).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.bankName).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.bankInfo).visibility = View.GONE
    }

    private fun showBankInfo() {
        requireView().findViewById<TextView>(R.id.bankInfoTitle).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.bankName).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.bankInfo).visibility = View.VISIBLE
    }

    private fun setupClickListeners() {
        requireView().findViewById<MaterialButton>(R.id.editAutoPayButton).setTrackableClickListener {
            // The warning dialog is only shown while a fragment manager exists. If there is none,
            // the tap does nothing.
            fragmentManager?.let {
                showBottomAlert(
                    builder =
                    BottomAlertDialogFragment.Builder(title = getString(R.string.edit_autopay_warning),
                        message = getString(R.string.edit_autopay_warning_desc),
                        primaryAction = BottomAlertDialogFragment.BottomAlertAction(clickListener = View.OnClickListener {
                            hideBottomAlert()
                            // Confirming the warning passes true as isNewAutoPay, while the
                            // turn-off button below passes false. The consent screen tells the two
                            // paths apart by this flag.
                            navigateToTurnOffAutoPayConsent(true)
                        }).text(getString(R.string.ok_title))
                    ))
            }
        }

        requireView().findViewById<AppCompatButton>(R.id.turnOffAutoPayButton).setTrackableClickListener {
            navigateToTurnOffAutoPayConsent(false)
        }
    }

    /**
     * The flag is stored under the args_new_autopay string key. If navigation throws
     * IllegalStateException, it is recorded to Crashlytics instead of crashing, and the user stays
     * on this screen.
     */
    fun navigateToTurnOffAutoPayConsent(isNewAutoPay: Boolean) {
        Bundle().apply {
            putBoolean(
                MiscUtilities.getString(R.string.args_new_autopay),
                isNewAutoPay
            )
        }.let {
            try {
                findNavController().navigate(R.id.action_turnoff_autopay_consent, it)
            } catch (e: IllegalStateException){
                FirebaseCrashlytics.getInstance().recordException(Exception(TAG + ": " + "EditAutoPayFragment - Failed to navigate to Turn Off Auto Pay screen, Exception: " + e.message))
            }
        }
    }
}
