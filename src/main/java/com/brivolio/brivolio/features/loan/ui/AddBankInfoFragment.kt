/*
 * Collects a bank name, routing number and account number for a new checking or savings payment
 * method, checks them locally, and passes them to BankInfoViewModel to be saved against the
 * current vehicle. onCreate reads whether the screen was opened for auto pay, onCreateView sets
 * the host toolbar title from that flag, and onViewCreated attaches the result observer and then
 * the input listeners. The submit button and the generic error's retry action both run
 * checkAndAddAccountInfo, and its outcome comes back through the observed LiveData. On success the
 * payment methods in MakePaymentViewModel are reloaded and the activity finishes with RESULT_OK;
 * failures open bottom alerts.
 */
package com.brivolio.brivolio.features.loan.ui

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.BrivolioAnalyticsService
import com.brivolio.brivolio.core.bases.BrivolioViewModelProvider
import com.brivolio.brivolio.core.bases.FragmentBase
import com.brivolio.brivolio.core.bases.ViewFlipperToolbar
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
import com.brivolio.brivolio.core.utilities.MiscUtilities
import com.brivolio.brivolio.core.ui.BottomAlertDialogFragment
import com.brivolio.brivolio.core.ui.BottomAlertFactory
import com.brivolio.brivolio.features.loan.model.responseModels.NewPaymentMethodModel
import com.brivolio.brivolio.features.loan.model.responseModels.PaymentMethodType
import com.brivolio.brivolio.features.loan.viewModel.BankInfoViewModel
import com.brivolio.brivolio.features.loan.viewModel.MakePaymentViewModel
import kotlinx.android.synthetic.main.loan_add_bank_fragment.*

class AddBankInfoFragment : FragmentBase() {

    override val TAG: String = this.javaClass.simpleName

    override var fragmentName = "Add Bank Info Fragment"

    // Account type sent with the new payment method; it starts as Checking and changes only when
    // the checking or savings row is tapped.
    private var mMethodType = PaymentMethodType.Checking
    // Set only in onCreate from the arguments; it affects only the toolbar title and the heading
    // text.
    private var mForAutoPay = false
    // The Koin-created instance is registered with the shared factory before it is resolved through this fragment's store
    private val viewModel: BankInfoViewModel by lazy {
        val created = BrivolioViewModelProvider.getKoin().rootScope.get<BankInfoViewModel>()
        BrivolioViewModelProvider.viewModelFactory.addViewModel(created)
        ViewModelProvider(this, BrivolioViewModelProvider.viewModelFactory).get(BankInfoViewModel::class.java)
    }
    // Taken from the Main scope provider rather than this fragment's ViewModelProvider, unlike
    // viewModel; it is used here only to reload recent payment methods after a save.
    private val makePaymentViewModel: MakePaymentViewModel by ViewModelScopeProvider.provideScope(ViewModelScope.Main).inject()
    // Set only when the host activity implements ViewFlipperToolbar, and null otherwise.
    private var toolbarDelegate: ViewFlipperToolbar? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The key is checked first, so a missing extra leaves the false default in place.
        arguments?.let {
            if (it.containsKey("EXTRA_CALLING_FOR_AUTOPAY")) {
                mForAutoPay = it.getBoolean("EXTRA_CALLING_FOR_AUTOPAY", false)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        // The host is copied into a local val so the smart cast to ViewFlipperToolbar holds; the
        // title is switched before the layout is inflated.
        val activity = activity
        if (activity is ViewFlipperToolbar) {
            toolbarDelegate = activity
            toolbarDelegate?.switchToTitleView(if (mForAutoPay) getString(R.string.auto_pay) else getString(R.string.make_a_payment))
        }

        return inflater.inflate(R.layout.loan_add_bank_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The observer uses viewLifecycleOwner, which exists only once the view is created, so it
        // is attached here rather than in onCreate.
        setupObservers()
        setupClickListeners()
        if (mForAutoPay) {
            // Replaces the layout's heading only in auto-pay mode; otherwise the layout's own text
            // stays.
            view.findViewById<TextView>(R.id.titleText).text = MiscUtilities.getString(R.string.setup_auto_pay)
        }
    }

    private fun setupObservers() {
        // Each emission goes through the chain: succeeded, failed and resourceLoading handle their
        // own states, loading shows the progress bar, and the always block hides it.
        viewModel.isPaymentMethodAddedSuccessfully().observe(viewLifecycleOwner, Observer { result ->
            result.succeeded {
                // Asks the Main-scope view model to reload recent payment methods, then reports
                // RESULT_OK to the caller and closes the host activity.
                makePaymentViewModel.getMostRecentPaymentMethods()
                activity?.setResult(Activity.RESULT_OK)
                activity?.finish()
            }.failed { errorMessage ->
                if (errorMessage == "InvalidPaymentInformation") {
                    // Only the exact error text "InvalidPaymentInformation" gets this two-action
                    // alert, and nothing is shown while fragmentManager is null. The first action
                    // just dismisses, so the user can correct the fields; the second uses a click
                    // listener from BottomAlertFactory.
                    if (fragmentManager != null) {
                        showBottomAlert(BottomAlertDialogFragment.Builder(
                                getString(com.brivolio.brivolio.R.string.header_payment_method_invalid),
                                getString(com.brivolio.brivolio.R.string.title_payment_method_invalid),
                                getString(com.brivolio.brivolio.R.string.message_payment_method_invalid),
                                BottomAlertDialogFragment.BottomAlertAction(
                                        clickListener = View.OnClickListener { hideBottomAlert() }
                                ).text(getString(com.brivolio.brivolio.R.string.option_error_bank_info)),
                                BottomAlertDialogFragment.BottomAlertAction(
                                        clickListener = BottomAlertFactory.getManageAtBridgecrestClickListener(requireContext())
                                ).text(getString(com.brivolio.brivolio.R.string.option_error_loan_calls)),
                                null,
                                true,
                                true
                        ))
                    }
                } else {
                    // Any other failure offers a retry: the action dismisses the alert and runs
                    // checkAndAddAccountInfo again on the fields as they stand now, so they are
                    // validated again.
                    showBottomAlert(BottomAlertFactory.getGenericLoanError(requireContext(), View.OnClickListener {
                        hideBottomAlert()
                        checkAndAddAccountInfo()
                    }))
                }
            }.resourceLoading {
                showProgressbar()
            }.always {
                hideProgressbar()
            }
        })
    }

    private fun setupClickListeners() {
        // Each field logs its analytics event when it loses focus while holding text. Leaving an
        // empty field logs nothing, and leaving a filled field again logs again.
        nameOfBankText.setOnFocusChangeListener { _, hasFocus -> if (hasUserEntered(nameOfBankText, hasFocus)) BrivolioAnalyticsService.getInstance().logEvent("Connect Bank - Name of Bank Entered") }
        bankRoutingNumberText.setOnFocusChangeListener { _, hasFocus -> if (hasUserEntered(bankRoutingNumberText, hasFocus)) BrivolioAnalyticsService.getInstance().logEvent("Connect Bank - Bank Routing Number Entered") }
        accountNumberText.setOnFocusChangeListener { _, hasFocus -> if (hasUserEntered(accountNumberText, hasFocus)) BrivolioAnalyticsService.getInstance().logEvent("Connect Bank - Account Number Entered") }
        confirmAccountNumberText.setOnFocusChangeListener { _, hasFocus -> if (hasUserEntered(confirmAccountNumberText, hasFocus)) BrivolioAnalyticsService.getInstance().logEvent("Connect Bank - Confirm Account Number Entered") }
        submitBankInfoButton.setTrackableClickListener { checkAndAddAccountInfo() }

        // The two rows work as a hand-made radio pair: each tap swaps both drawables and sets
        // mMethodType, so the icons and the stored type stay in step.
        checkingText.setOnClickListener {
            checkingText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_brivolio_radio_button_selected, 0, 0, 0)
            savingsText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_brivolio_radio_button_unselected, 0, 0, 0)
            mMethodType = PaymentMethodType.Checking
        }

        savingsText.setOnClickListener {
            checkingText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_brivolio_radio_button_unselected, 0, 0, 0)
            savingsText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_brivolio_radio_button_selected, 0, 0, 0)
            mMethodType = PaymentMethodType.Savings
        }
    }

    // True only when focus is lost and the field has content. Leaving an empty field gives false,
    // and gaining focus always gives false.
    private fun hasUserEntered(editText: BrivolioEditText, hasFocus: Boolean): Boolean {
        return !hasFocus && editText.isNotBlank
    }

    internal fun checkAndAddAccountInfo() {
        // Clearing focus fires the focus listeners above for these three fields, so their
        // analytics events are logged before validation runs.
        nameOfBankText.clearFocus()
        accountNumberText.clearFocus()
        bankRoutingNumberText.clearFocus()

        val name = nameOfBankText.getText()
        val routingNumber = bankRoutingNumberText.getText()
        val accountNumber = accountNumberText.getText()
        val confirmAccountNumber = confirmAccountNumberText.getText()

        // The rules run in order and only the first failing one is shown. For example, a blank
        // name together with mismatched account numbers reports only the bank name error. A blank
        // confirmation next to a filled account number falls through to the mismatch branch.
        when {
            name.isBlank() -> {
                val title = getString(R.string.enter_bank_name_title)
                val message = getString(R.string.enter_bank_name_msg)
                showUserError(title, message)
            }
            routingNumber.isBlank() -> {
                val title = getString(R.string.enter_routing_number_title)
                val message = getString(R.string.enter_routing_number_msg)
                showUserError(title, message)
            }
            accountNumber.isBlank() -> {
                val title = getString(R.string.enter_account_number_title)
                val message = getString(R.string.enter_account_number_msg)
                showUserError(title, message)
            }
            accountNumber != confirmAccountNumber -> {
                val title = getString(R.string.account_number_mismatch_title)
                val message = getString(R.string.account_number_mismatch_msg)
                showUserError(title, message)
            }
            else -> {
                // The routing and account numbers are joined with a pipe, so routing 123 and
                // account 4567 become "123|4567". The method is always marked for reuse.
                val m = NewPaymentMethodModel(
                        isSaveForReuse = true,
                        last4OfPaymentMethod = accountNumber,
                        paymentMethodAccountInformation = "$routingNumber|$accountNumber",
                        paymentMethodNickName = name,
                        paymentMethodTypeID = mMethodType
                )
                // The vehicle id is null when there is no current vehicle summary, and in that
                // case it is passed on as null.
                val vehicleId = currentChosenCarProvider.currentVehicleSummary()?.vehicle?.vehicleId
                viewModel.saveBankInfo(m, vehicleId)
            }
        }
    }
}
