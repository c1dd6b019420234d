/*
 * Collects a bank name, routing number, account number with confirmation and a checking-or-savings
 * choice, checks them, and submits them as a new payment method through BankInfoViewModel.
 * onViewCreated wires the observer and listeners. The observer on the save result then drives
 * everything after submission: on success it refreshes the shared MakePaymentViewModel, shows a
 * toast and navigates up; on failure it shows a bottom alert. mMethodType is the state that the
 * two radio-style click handlers share with the submit step.
 */
package com.brivolio.brivolio.features.loan.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.BrivolioAnalyticsService
import com.brivolio.brivolio.core.bases.BrivolioViewModelProvider
import com.brivolio.brivolio.core.bases.FragmentBase
import com.brivolio.brivolio.core.customViews.userInput.BrivolioEditText
import com.brivolio.brivolio.core.dataHolder.ViewModelScope
import com.brivolio.brivolio.core.dataHolder.ViewModelScopeProvider
import com.brivolio.brivolio.core.extensions.always
import com.brivolio.brivolio.core.extensions.failed
import com.brivolio.brivolio.core.extensions.getText
import com.brivolio.brivolio.core.extensions.isNotBlank
import com.brivolio.brivolio.core.extensions.resourceLoading
import com.brivolio.brivolio.core.extensions.setTrackableClickListener
import com.brivolio.brivolio.core.extensions.succeeded
import com.brivolio.brivolio.core.ui.BottomAlertDialogFragment
import com.brivolio.brivolio.core.ui.BottomAlertFactory
import com.brivolio.brivolio.features.loan.model.responseModels.NewPaymentMethodModel
import com.brivolio.brivolio.features.loan.model.responseModels.PaymentMethodType
import com.brivolio.brivolio.features.loan.viewModel.BankInfoViewModel
import com.brivolio.brivolio.features.loan.viewModel.MakePaymentViewModel
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.android.synthetic.main.loan_edit_bank_fragment.*

class EditBankInfoFragment : FragmentBase() {

    override val TAG = javaClass.simpleName
    override var fragmentName = "Edit Bank Info Fragment"
    // Checking is what gets submitted unless the savings option is tapped; only the two click
    // listeners below change it.
    private var mMethodType: PaymentMethodType = PaymentMethodType.Checking

    private val viewModel: BankInfoViewModel by lazy {
        BrivolioViewModelProvider.getViewModel<BankInfoViewModel>(this)
    }

    //Shared view model
    private val makePaymentViewModel: MakePaymentViewModel by ViewModelScopeProvider.provideScope(ViewModelScope.Main).inject()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.loan_edit_bank_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupObservers()
        setupClickListeners()
    }

    private fun setupObservers() {
        // Observing with viewLifecycleOwner ties the subscription to the view, so it is removed
        // when the view is destroyed.
        viewModel.isPaymentMethodAddedSuccessfully().observe(viewLifecycleOwner,
            Observer {
                it.succeeded {
                    // The recent payment methods are refreshed before navigating up, so the
                    // previous screen's data includes the method just added.
                    makePaymentViewModel.getMostRecentPaymentMethods()
                    Toast.makeText(
                        activity?.applicationContext,
                        "Your bank information saved successfully.",
                        Toast.LENGTH_LONG
                    ).show()
                    // findNavController throws IllegalStateException when no NavController can be
                    // found; that case is recorded to Crashlytics instead of crashing, leaving the
                    // user on this screen.
                    try {
                        findNavController().navigateUp()
                    } catch (ex: IllegalStateException) {
                        FirebaseCrashlytics.getInstance()
                            .recordException(Exception("$TAG: EditAutoPayFragment - Failed to navigate back, Exception: ${ex.message}"))
                    }
                }.failed { error ->
                    if (error == "InvalidPaymentInformation") {

                        // With a null fragmentManager no alert is shown for this error. The
                        // primary action only dismisses the alert, while the secondary one uses
                        // the factory's click listener.
                        fragmentManager?.let {

                            val bottomAlertBuilder =
                                BottomAlertDialogFragment.Builder(
                                    headerTitle = getString(R.string.header_payment_method_invalid),
                                    title = getString(R.string.title_payment_method_invalid),
                                    message = getString(R.string.message_payment_method_invalid),
                                    primaryAction = BottomAlertDialogFragment.BottomAlertAction(
                                        clickListener = View.OnClickListener {
                                            hideBottomAlert()
                                        }
                                    ).text(getString(
                                        R.string.option_error_bank_info)),

                                    secondaryAction = BottomAlertDialogFragment.BottomAlertAction(clickListener = BottomAlertFactory.getManageAtBridgecrestClickListener(
                                        requireContext()
                                    )).text(getString(
                                        R.string.option_error_loan_calls)),
                                    hideAlert = false,
                                    hideCancel = false
                                )

                            showBottomAlert(bottomAlertBuilder)
                        }
                    } else {
                        // For any other error, the generic alert's button both dismisses it and
                        // reruns validation and submission with whatever the fields hold at that
                        // moment.
                        showBottomAlert(BottomAlertFactory.getGenericLoanError(requireContext(), View.OnClickListener {
                            hideBottomAlert()
                            checkAndAddAccountInfo()
                        } ))
                    }
                }.resourceLoading {
                    showProgressbar()
                }.always {
                    // Runs in the always block so the progress bar set up under resourceLoading is
                    // hidden again.
                    hideProgressbar()

                }
            })
    }


    override fun onResume() {
        super.onResume()
        // Hides the keyboard every time the fragment resumes, including on return from another
        // screen.
        changeKeyboardVisibility(false)
    }

    private fun setupClickListeners() {

        // These focus listeners log an analytics event each time a field loses focus with text in
        // it. Leaving a non-blank field twice logs twice.
        nameOfBankText.setOnFocusChangeListener { v, hasFocus ->
            if (hasUserEntered(nameOfBankText, hasFocus))
                BrivolioAnalyticsService.getInstance()
                    .logEvent("Connect Bank - Name of Bank Entered")
        }

        bankRoutingNumberText.setOnFocusChangeListener { v, hasFocus ->
            if (hasUserEntered(bankRoutingNumberText, hasFocus))
                BrivolioAnalyticsService.getInstance().logEvent("Connect Bank - Bank Routing Number Entered")
        }

        accountNumberText.setOnFocusChangeListener { v, hasFocus ->
            if (hasUserEntered(accountNumberText, hasFocus))
                BrivolioAnalyticsService.getInstance().logEvent("Connect Bank - Account Number Entered")
        }

        confirmAccountNumberText.setOnFocusChangeListener { v, hasFocus ->
            if (hasUserEntered(confirmAccountNumberText, hasFocus))
                BrivolioAnalyticsService.getInstance().logEvent("Connect Bank - Confirm Account Number Entered")
        }

        // Tapping save runs the same path as the retry in the generic error alert.
        saveBankInfoButton.setTrackableClickListener {
            checkAndAddAccountInfo()
        }

        cancelBankDetailsButton.setOnClickListener {
            // Cancel pops the back stack without validating or saving anything.
            findNavController().popBackStack()
        }

        // The two text views act as a hand-made radio group: each tap swaps both drawables and
        // sets mMethodType, so the icons and the submitted type stay in step.
        editCheckingText.setOnClickListener {
            editCheckingText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_brivolio_radio_button_selected, 0, 0, 0)
            editSavingsText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_brivolio_radio_button_unselected, 0, 0, 0)
            mMethodType = PaymentMethodType.Checking
        }


        editSavingsText.setOnClickListener {
            editCheckingText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_brivolio_radio_button_unselected, 0, 0, 0)
            editSavingsText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_brivolio_radio_button_selected, 0, 0, 0)
            mMethodType = PaymentMethodType.Savings
        }
    }

    private fun hasUserEntered(
        editText: BrivolioEditText,
        hasFocus: Boolean
    ): Boolean {
        // True only when focus is leaving (hasFocus false) and the field is not blank; gaining
        // focus never counts.
        return !hasFocus && editText.isNotBlank
    }

    private fun checkAndAddAccountInfo() {

        // Clearing focus fires the focus listeners above, so a field still focused at submit time
        // gets its analytics event. confirmAccountNumberText is not cleared here.
        nameOfBankText.clearFocus()
        accountNumberText.clearFocus()
        bankRoutingNumberText.clearFocus()


        val bankName = nameOfBankText.getText()
        val bankRoutingNumber = bankRoutingNumberText.getText()
        val accountNumber = accountNumberText.getText()
        val confirmAccountNumber = confirmAccountNumberText.getText()

        // The checks run in a fixed order and stop at the first failure, which shows one user
        // error and returns before viewModel.saveBankInfo is reached.
        if (bankName.isBlank()) {
            val title = getString(R.string.enter_bank_name_title)
            val msg = getString(R.string.enter_bank_name_msg)
            showUserError(title, msg)
            return
        }

        if (bankRoutingNumber.isBlank()) {
            val title = getString(R.string.enter_routing_number_title)
            val msg = getString(R.string.enter_routing_number_msg)
            showUserError(title, msg)
            return
        }

        if (accountNumber.isBlank()) {
            val title = getString(R.string.enter_account_number_title)
            val msg = getString(R.string.enter_account_number_msg)
            showUserError(title, msg)

            return
        }

        // An exact string comparison. It runs after the blank check, so a filled account number
        // with an empty confirmation reports a mismatch rather than a missing field.
        if (accountNumber != confirmAccountNumber) {
            val title = getString(R.string.account_number_mismatch_title)
            val msg = getString(R.string.account_number_mismatch_msg)
            showUserError(title, msg)

            return
        }

        // paymentMethodAccountInformation joins routing and account with a pipe; for example,
        // routing 111000025 and account 1234 give "111000025|1234".
        val newPaymentMethodModel =
            NewPaymentMethodModel(
                isSaveForReuse = true,
                last4OfPaymentMethod = accountNumber,
                paymentMethodAccountInformation = "$bankRoutingNumber|$accountNumber",
                paymentMethodNickName = bankName,
                paymentMethodTypeID = mMethodType
            )
        // vehicleId is null when there is no current vehicle summary, and it is passed to
        // saveBankInfo unchanged in that case.
        val vehicleId = currentChosenCarProvider.currentVehicleSummary()?.vehicle?.vehicleId
        viewModel.saveBankInfo(newPaymentMethodModel, vehicleId)
    }
}
