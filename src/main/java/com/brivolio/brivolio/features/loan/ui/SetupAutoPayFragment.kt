/*
 * Runs the screen where a borrower sets up recurring automatic loan payments, choosing an amount
 * (the loan's current payment or a custom amount) and a withdrawal date offset from the due date.
 * onCreate takes the payment amount from loan details already held by LoanDetailsViewModel;
 * otherwise it requests loan details and autopay eligibility. Observers then fill the amount text
 * and build the date picker. Picked values live in fragment fields rather than views, so onResume
 * can redraw them after the view is recreated. The save button validates amount, date and payment
 * method in that order, then navigates to the schedule screen with a Bundle of the chosen values.
 */
package com.brivolio.brivolio.features.loan.ui

import android.os.Bundle
import android.text.Editable
import android.text.Selection
import android.text.Spannable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.ViewFlipper

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController

import com.bigkoo.pickerview.OptionsPickerView
import com.bigkoo.pickerview.view.BasePickerView
import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.BrivolioAnalyticsService
import com.brivolio.brivolio.core.bases.FragmentBase
import com.brivolio.brivolio.core.bases.ViewFlipperToolbar
import com.brivolio.brivolio.core.cache.AppFootmarkInterface
import com.brivolio.brivolio.core.dataHolder.ViewModelScope
import com.brivolio.brivolio.core.dataHolder.ViewModelScopeProvider
import com.brivolio.brivolio.core.extensions.always
import com.brivolio.brivolio.core.extensions.asCurrencyString
import com.brivolio.brivolio.core.extensions.brivolioCustomDateFormatString
import com.brivolio.brivolio.core.extensions.colorSpan
import com.brivolio.brivolio.core.extensions.failed
import com.brivolio.brivolio.core.extensions.isInThePast
import com.brivolio.brivolio.core.extensions.isNullOrEmpty
import com.brivolio.brivolio.core.extensions.resourceLoading
import com.brivolio.brivolio.core.extensions.setBoldSpan
import com.brivolio.brivolio.core.extensions.setClickableSpan
import com.brivolio.brivolio.core.extensions.setTrackableClickListener
import com.brivolio.brivolio.core.extensions.succeeded
import com.brivolio.brivolio.core.extensions.toCurrencyAmount
import com.brivolio.brivolio.core.extensions.toSystemDate
import com.brivolio.brivolio.core.ui.BottomAlertDialogFragment
import com.brivolio.brivolio.core.ui.BottomAlertFactory
import com.brivolio.brivolio.features.loan.model.responseModels.EligibleRecurringWithdrawals
import com.brivolio.brivolio.features.loan.model.responseModels.PaymentOffsetType
import com.brivolio.brivolio.features.loan.viewModel.LoanDetailsViewModel
import com.brivolio.brivolio.features.loan.viewModel.MakePaymentViewModel
import com.google.android.material.button.MaterialButton
import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.util.Date

import org.koin.android.ext.android.inject

/**
 * Depends on the hosting activity for the toolbar title and for finishing the flow, and on the
 * navigation graph for the terms and schedule destinations.
 */
class SetupAutoPayFragment : FragmentBase() {

    override val TAG = javaClass.simpleName
    override var fragmentName = "Setup Auto Payment Fragment"
    /**
     * Stays null until setupDueDatePicker runs; showPickerView calls it with a safe call, so the
     * edit buttons do nothing before eligibility data arrives.
     */
    private var pickerView: BasePickerView? = null
    private var toolbarDelegate: ViewFlipperToolbar? = null
    /**
     * Assigned in setupClickListeners and removed in onDestroyView; reading it before assignment
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var textWatcher: TextWatcher
    /**
     * Both view models are obtained by injection from the Main scope of ViewModelScopeProvider,
     * not from this fragment's own view-model store.
     */
    internal val viewModel: MakePaymentViewModel by ViewModelScopeProvider.provideScope(ViewModelScope.Main).inject()

    private val loanDetailsViewModel: LoanDetailsViewModel by ViewModelScopeProvider.provideScope(ViewModelScope.Main).inject()
    /**
     * The loan's current payment amount; shown as the Total option and used by getOtherAmount as
     * the lowest custom amount allowed. While null, no minimum is checked.
     */
    private var autoPayAmount: Double? = null

    internal val appFootmarkProvider: AppFootmarkInterface by inject()

    // Stored state
    var selectedScheduleDate: Date? = null
    /**
     * Set together with selectedScheduleDate, only when a picked entry has both a date and a type;
     * onResume redraws the choice only when both are non-null.
     */
    var selectedWithdrawalType: PaymentOffsetType? = null
    /**
     * Starts as TOTAL and is changed only by enableTotalAmount and enableOtherAmount; the save
     * handler switches on it to decide which getter supplies the amount.
     */
    private var selectedAmountOption: MakePaymentViewModel.AmountOption = MakePaymentViewModel.AmountOption.TOTAL

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reuses loan details that are already loaded, so no request is made in that case.
        val loanDetailsResult = loanDetailsViewModel.loanDetails.value?.data?.loan
        if (loanDetailsResult != null) {
            autoPayAmount = loanDetailsResult.currentPaymentAmount
        } else {
            // The result comes back through the loanDetails observer, which sets autoPayAmount and
            // calls setupView again.
            loanDetailsViewModel.getLoanDetails()
            // Eligibility is requested only on this path; when loan details were cached, the
            // picker is built from whatever the eligibility LiveData already holds, since LiveData
            // sends its current value to a new observer.
            viewModel.getAutopayEligibility()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The title is set only when the host activity implements ViewFlipperToolbar; other hosts
        // keep their own toolbar.
        if (activity is ViewFlipperToolbar) {
            toolbarDelegate = activity as ViewFlipperToolbar
            toolbarDelegate?.let {
                it.switchToTitleView(getString(R.string.auto_pay))
            }
        }

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.loan_setup_autopay, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // setupView and setupClickListeners must run before setupObservers, because an observer
        // may fire at once with cached data and call setupView or setupDueDatePicker, which look
        // up views.
        setupView()
        setupClickListeners()
        setupObservers()
    }

    internal fun setupView() {

        // getTotalAmount later reads the Total amount back from this TextView, so the text set
        // here is the amount submitted for TOTAL.
        requireView().findViewById<TextView>(R.id.autoPayAmountText).text = autoPayAmount?.toDouble()?.asCurrencyString()

        //Setup Auto Consent Text
        requireView().findViewById<TextView>(R.id.autopayConsentText).text =
            requireView().findViewById<TextView>(R.id.autopayConsentText).text.toString()
                .colorSpan(getString(R.string.autopay_consent_clickable), R.color.turquoise_blue)
        // Tapping the turquoise consent phrase opens the autopay terms; an IllegalStateException
        // from navigation is recorded in Crashlytics instead of crashing the screen.
        requireView().findViewById<TextView>(R.id.autopayConsentText).setClickableSpan(
            getString(R.string.autopay_consent_clickable)) {
            try {
                findNavController().navigate(R.id.action_autopay_terms)
            } catch (e: java.lang.IllegalStateException) {
                FirebaseCrashlytics.getInstance().recordException(
                    Exception("$TAG: SetupAutoPayFragment - Failed to navigate to Auto Pay Terms, Exception: ${e.message}"))
            }

        }

    }

    private fun setupObservers() {
        // An empty or null list is handled like a failed request: both show the retry sheet from
        // showOopsEligibility rather than an empty picker.
        viewModel.autopayEligibilityWithdrawals.observe(viewLifecycleOwner, Observer { dateListHolder ->
            dateListHolder.succeeded { dateList ->
                    if (!dateList.isNullOrEmpty()) {
                        setupDueDatePicker(dateList)
                    } else {
                        Log.w(TAG, "eligible Dates null or empty!")
                        showOopsEligibility()
                    }
                }
                .failed {
                    Log.w(TAG, "eligible Dates: error")
                    showOopsEligibility()
                }
                .resourceLoading { showProgressbar() }
                .always { hideProgressbar() }
        })

        // Every successful loan-details emission refreshes autoPayAmount and redraws the amount
        // and consent text through setupView.
        loanDetailsViewModel.loanDetails.observe(viewLifecycleOwner, Observer { loanDetails ->
            loanDetails.succeeded {
                it.loan?.let { loan ->
                    autoPayAmount = loan.currentPaymentAmount
                    setupView()
                }
            }
        })
    }

    /**
     * Labels are built by mapping eligibilityList in order, so the picker index options1 addresses
     * the same entry in eligibilityList. For example, entries ONE_DAY_BEFORE and DAY_OF_PAYMENT
     * give labels "Pay one day early" and "Pay on due date"; picking index 1 stores DAY_OF_PAYMENT
     * with that entry's date.
     */
    internal fun setupDueDatePicker(eligibilityList: List<EligibleRecurringWithdrawals>) {
        //Setup date picker
        val myFont = ResourcesCompat.getFont(requireContext(), R.font.brandon_regular)
        val optionsPickerView = OptionsPickerView.Builder(requireActivity(),
            OptionsPickerView.OnOptionsSelectListener { options1, _, _, _ ->

                //Stored type and date selected for display when view re-created, no API call
                if(!eligibilityList.isNullOrEmpty()) {
                    BrivolioAnalyticsService.getInstance().logEvent("AutoPay - Date Entered")
                    eligibilityList[options1].apply {
                        // If the entry has no parsable date or no offset type, nothing is stored
                        // or shown, so the previous choice stays.
                        date?.phxDateTime?.toSystemDate()?.let { selectedDate ->
                            paymentOffsetType?.let { type ->
                                showSelectedDate(selectedDate, type)
                                selectedWithdrawalType = type
                                selectedScheduleDate = selectedDate
                            }
                        }
                    }

                } else {
                    FirebaseCrashlytics.getInstance().recordException(Exception("$TAG MakePaymentViewModel - fail to get autopayEligibilityDates - DateList null or empty!"))

                    showGenericError()
                    Log.w(TAG, "DateList null or empty!")
                }

            }).setTitleText("Choose One").setTypeface(myFont)
            .build<String>()

        // Building the labels also writes the due date title: each DAY_OF_PAYMENT entry with a
        // date calls showDueDate. A null type or any other value falls back to the on-due-date
        // label.
        val eligibilityStringList = eligibilityList.map { withdrawals ->
            withdrawals.paymentOffsetType?.let { type ->
                when (type) {
                    PaymentOffsetType.ONE_DAY_BEFORE -> "Pay one day early"
                    PaymentOffsetType.TWO_DAY_BEFORE -> "Pay two day early"
                    PaymentOffsetType.DAY_OF_PAYMENT -> {
                        withdrawals.date?.phxDateTime?.toSystemDate()?.let { selectedDate -> showDueDate(selectedDate) }

                        "Pay on due date"
                    }
                    else -> "Pay on due date"
                }
            } ?: "Pay on due date"
        }

        optionsPickerView.setPicker(eligibilityStringList)
        // Kept so the schedule and date edit buttons can open this picker later.
        pickerView = optionsPickerView
    }

    override fun onPause() {
        super.onPause()
        // Hides the soft keyboard so it does not stay up when the screen is left.
        changeKeyboardVisibility(false)
    }

    override fun onResume() {
        super.onResume()
        // Reapplies the Other styling, focus and keyboard, because a recreated view starts with
        // the layout's default look while the choice is kept in the field.
        if (selectedAmountOption == MakePaymentViewModel.AmountOption.OTHER) {
            toggleToOtherAmount()
        }
        selectedScheduleDate?.let { date ->
            selectedWithdrawalType?.let { type ->
                showSelectedDate(date, type)
            }
        }

        // The checkbox listener fires only on changes, so the button state is synced here with the
        // restored checkbox state.
        requireView().findViewById<MaterialButton>(R.id.saveAutoPayButton).isEnabled =
            requireView().findViewById<CheckBox>(R.id.autopayConsentCheckBox).isChecked

        // For a conditional autopay, a positive outstanding total shows a sheet; a balance of zero
        // or less lets setup continue.
        if (viewModel.isAutoPayConditional()) {
            val balance = viewModel.getTotalDueAmount()
            if (balance > 0) {
                showConditionalSheet(balance)
            }
        }

    }

    /**
     * Both actions finish the activity; the primary one first starts the one-time payment
     * activity, so the user leaves this flow either way.
     */
    private fun showConditionalSheet(amountDue: Double) {
        showBottomAlert(
            BottomAlertDialogFragment.Builder(
                title = getString(R.string.error_title_conditional_eligible),
                message = String.format(
                    getString(R.string.error_message_conditional_eligible),
                    amountDue.asCurrencyString()
                ),
                primaryAction = BottomAlertDialogFragment.BottomAlertAction(
                    clickListener = View.OnClickListener {
                        openOneTimePaymentActivity()
                        activity?.finish()
                        hideBottomAlert()
                    })
                    .text(getString(R.string.error_option_conditional_eligible)),
                secondaryAction = BottomAlertDialogFragment.BottomAlertAction(
                    clickListener = View.OnClickListener {
                        activity?.finish()
                        hideBottomAlert()
                    })
                    .text(getString(R.string.cancel)),
                hideCancel = true,
                isCancelable = true,
            )
        )
    }

    /**
     * Starts the one-time payment screen through its createIntent factory with the flag set to
     * true.
     */
    private fun openOneTimePaymentActivity() {
        requireContext().let{
            startActivity(OneTimePaymentActivity.createIntent(it, true))
        }
    }

    /**
     * Removes the focus listener and text watcher that setupClickListeners attached to the amount
     * editor.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        requireView().findViewById<EditText>(R.id.autoPayAmountTextEditor).onFocusChangeListener = null
        requireView().findViewById<EditText>(R.id.autoPayAmountTextEditor).removeTextChangedListener(textWatcher)
    }

    /**
     * The retry action hides the sheet, requests eligibility again and shows progress; the
     * eligibility observer then handles the new result.
     */
    internal fun showOopsEligibility() {
        showBottomAlert(BottomAlertFactory.getGenericPaymentError(requireContext()) {
            hideBottomAlert()
            viewModel.getAutopayEligibility()
            showProgressbar()
        })
    }

    /**
     * Wires the amount options, date edit buttons, amount editor, cancel, consent and save; it
     * must run before onDestroyView, which removes textWatcher.
     */
    private fun setupClickListeners() {

        requireView().findViewById<ConstraintLayout>(R.id.totalAmountLayout).setOnClickListener { toggleToTotalAmount() }
        requireView().findViewById<ConstraintLayout>(R.id.otherAmountLayout).setOnClickListener { toggleToOtherAmount() }
        requireView().findViewById<MaterialButton>(R.id.scheduleEditButton).setOnClickListener { showPickerView() }
        requireView().findViewById<MaterialButton>(R.id.autoPayDateEditButton).setOnClickListener { showPickerView() }

        // Formats the entered amount as currency when the editor loses focus
        requireView().findViewById<EditText>(R.id.autoPayAmountTextEditor).setOnFocusChangeListener { _, b ->
            val editText = requireView().findViewById<EditText>(R.id.autoPayAmountTextEditor).text.toString()
            // A currency text that cannot be parsed becomes null, and setText with null empties
            // the field. The setText call also runs textWatcher on the new text.
            if (!b && editText != "") {
                val currencyText = editText.toCurrencyAmount()?.asCurrencyString()
                requireView().findViewById<EditText>(R.id.autoPayAmountTextEditor)
                    .setText(currencyText, TextView.BufferType.EDITABLE)
                BrivolioAnalyticsService.getInstance().logEvent("AutoPay - Amount Entered")
            }
        }

        // Keeps a leading dollar sign on the custom amount: typing "5" into an empty field becomes
        // "$5" with the cursor moved to the end, and deleting down to a lone "$" empties the
        // field.
        textWatcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                val text = requireView().findViewById<EditText>(R.id.autoPayAmountTextEditor).text.toString()
                if (text.isNotEmpty() && !text.startsWith("$", true)) {
                    // setText re-enters afterTextChanged, but the new text starts with "$", so the
                    // second pass changes nothing and the recursion stops.
                    requireView().findViewById<EditText>(R.id.autoPayAmountTextEditor).setText("$$text")
                    Selection.setSelection(
                        requireView().findViewById<EditText>(R.id.autoPayAmountTextEditor).text as Spannable,
                        requireView().findViewById<EditText>(R.id.autoPayAmountTextEditor).text.toString().length
                    )
                } else if (text == "$") {
                    requireView().findViewById<EditText>(R.id.autoPayAmountTextEditor).setText("")
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                // Not implemented
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Not implemented
            }
        }

        requireView().findViewById<EditText>(R.id.autoPayAmountTextEditor).addTextChangedListener(textWatcher)

        requireView().findViewById<MaterialButton>(R.id.cancelAutoPaymentButton).setOnClickListener {
            // Cancel ends the whole activity rather than popping this fragment.
            activity?.finish()
        }

        // Saving is allowed only while the consent box is checked.
        requireView().findViewById<CheckBox>(R.id.autopayConsentCheckBox).setOnCheckedChangeListener { _, isChecked ->
            requireView().findViewById<MaterialButton>(R.id.saveAutoPayButton).isEnabled = isChecked
        }

        setupSubmitAutopayClickListener()
    }

    /**
     * Exactly one amount option looks selected at a time; the enable step also records the option
     * that the save handler uses.
     */
    private fun toggleToTotalAmount() {
        enableTotalAmount()
        disableOtherAmount()
    }

    private fun toggleToOtherAmount() {
        enableOtherAmount()
        disableTotalAmount()
    }

    /**
     * Clearing focus fires the editor's focus listener, so a custom amount is formatted before the
     * picker covers the screen.
     */
    private fun showPickerView() {
        changeKeyboardVisibility(false)
        requireView().findViewById<EditText>(R.id.autoPayAmountTextEditor).clearFocus()
        pickerView?.show()
    }

    /**
     * Checks run in a fixed order (recent payment attempt, amount, date, payment method), and the
     * first failure shows its own message and stops the submit.
     */
    private fun setupSubmitAutopayClickListener() {

        requireView().findViewById<MaterialButton>(R.id.saveAutoPayButton).setTrackableClickListener {
            // A payment attempt within the last five minutes blocks setup; confirming the alert
            // pops this fragment off the back stack.
            if (viewModel.isLastPaymentAttemptWithin5Minutes()) {
                showBottomAlert(
                    BottomAlertFactory.getInprogressPayment(requireContext()) {
                        hideBottomAlert()
                        fragmentManager?.popBackStack()
                    }
                )
                return@setTrackableClickListener
            }

            // Each getter shows its own error dialog on bad input and returns -1.0, so the check
            // below only has to stop without a second message.
            val amount: Double = selectedAmountOption.let {
                when (it) {
                    MakePaymentViewModel.AmountOption.TOTAL -> getTotalAmount()
                    MakePaymentViewModel.AmountOption.OTHER -> getOtherAmount()
                    MakePaymentViewModel.AmountOption.NEXT -> getPastAmount()
                }
            }

            if (amount < 0) return@setTrackableClickListener

            // A missing date or one already in the past is rejected before the payment method is
            // checked.
            if (selectedScheduleDate == null || selectedScheduleDate!!.isInThePast()) {
                showErrorDialog("Sorry!", "Please input a valid date")
                return@setTrackableClickListener
            }

            // The payment method fields below are read with non-null assertions only after this
            // check passes.
            if(!viewModel.isPaymentMethodExist()){
                showErrorDialog("Sorry!", "Please update the bank details")
                return@setTrackableClickListener
            }

            val bank = viewModel.existingPaymentMethod.value!!.data!!.last4OfPaymentMethod
            val paymentMethodTypeId = viewModel.existingPaymentMethod.value!!.data!!.paymentMethodTypeID
            // The holder name is the stored first and last name joined with one space.
            val accountHolderName = appFootmarkProvider.firstName+ " "+appFootmarkProvider.lastName
            // Each value is stored as Serializable under a key taken from a string resource, and
            // the Bundle becomes the navigation arguments.
            onSubmitAutoPay(
                (Bundle()).apply {
                    putSerializable(getString(R.string.args_submit_amount), amount)
                    putSerializable(getString(R.string.args_submit_date), selectedScheduleDate!!)
                    putSerializable(getString(R.string.args_withdrawal_type), selectedWithdrawalType)
                    putSerializable(getString(R.string.args_bank_account), bank)
                    putSerializable(getString(R.string.args_account_type), paymentMethodTypeId)
                    putSerializable(getString(R.string.args_account_holder_name), accountHolderName)

                }
            )
        }
    }

    /**
     * Parses the shown Total text back into a number; a result of zero or less, or a null parse,
     * shows an error and returns -1.0, and any positive value is returned unchanged.
     */
    internal fun getTotalAmount(): Double {
        return requireView().findViewById<TextView>(R.id.autoPayAmountText).text.toString().toCurrencyAmount()?.let {
            if (it <= 0) {
                showErrorDialog("Sorry!", "Please select a valid amount")
                -1.0
            } else it
        } ?: run {
            showErrorDialog("Sorry!", "Please select a valid amount")
            -1.0
        }
    }

    /**
     * The NEXT option always shows the invalid amount error and returns -1.0, so it never submits.
     */
    internal fun getPastAmount(): Double {
        showErrorDialog("Sorry!", "Please select a valid amount")
        return -1.0
    }


    /**
     * Clearing focus first lets the focus listener reformat the text before it is read. A length
     * above one is required because textWatcher keeps a leading "$", so "" or "$" counts as no
     * entry. With autoPayAmount 150.0, an entry of 100.0 shows the too-small dialog naming 150 and
     * returns -1.0, while 200.0 is returned.
     */
    internal fun getOtherAmount(): Double {

        requireView().findViewById<EditText>(R.id.autoPayAmountTextEditor).clearFocus()

        return if (requireView().findViewById<EditText>(R.id.autoPayAmountTextEditor).text.toString().length > 1) {
            requireView().findViewById<EditText>(R.id.autoPayAmountTextEditor).text.toString()
                .toCurrencyAmount()?.let {
                    if (it <= 0) {
                        showErrorDialog("Sorry!", "Please input a valid amount")
                        -1.0
                    } else {
                        if(autoPayAmount != null) {
                            if (it < autoPayAmount!!) {
                                showErrorDialog(
                                    getString(R.string.loans_autopay_amount_too_small_title),
                                    String.format(
                                        getString(R.string.loans_autopay_amount_too_small_content),
                                        autoPayAmount?.asCurrencyString()
                                    )
                                )
                                -1.0
                            } else it
                        } else it
                    }
                } ?: run {
                    showErrorDialog("Sorry!", "Please input a valid amount")
                    -1.0
                }
        } else {
            showErrorDialog("Sorry!", "Please input a valid amount")
            -1.0
        }
    }


    /**
     * Appends the formatted date to the due date title and bolds only the date part.
     */
    private fun showDueDate(selectedDate: Date) {
        val selectedDateString = selectedDate.brivolioCustomDateFormatString(getString(R.string.loan_universal_format_with_year_month))
        val dueDateTitle = "${getString(R.string.due_date_title)} $selectedDateString"
        requireView().findViewById<TextView>(R.id.dueDateTitle).text = dueDateTitle
        requireView().findViewById<TextView>(R.id.dueDateTitle).setBoldSpan(selectedDateString)
    }
    /**
     * Switches the date area to its second child and fills the recurring and first-payment lines.
     * For ONE_DAY_BEFORE the recurring line reads prefix, "one day before", postfix, with the
     * offset phrase bolded; the first-payment line bolds the formatted date.
     */
    private fun showSelectedDate(selectedDate: Date, withdrawalType: PaymentOffsetType) {
        requireView().findViewById<ViewFlipper>(R.id.autopayDateLayout).displayedChild = 1
        val selectedDateString =
            selectedDate.brivolioCustomDateFormatString(getString(R.string.loan_universal_format_with_year_month))

        val dueDateString = when (withdrawalType) {
            PaymentOffsetType.DAY_OF_PAYMENT -> "on"
            PaymentOffsetType.ONE_DAY_BEFORE -> "one day before"
            PaymentOffsetType.TWO_DAY_BEFORE -> "two days before"
            else -> "on"
        }
        val reoccurText =
            "${getString(R.string.recurring_string_prefix)} $dueDateString ${getString(R.string.recurring_string_postfix)}"
        requireView().findViewById<TextView>(R.id.reoccurText).text = reoccurText
        requireView().findViewById<TextView>(R.id.reoccurText).setBoldSpan(dueDateString)

        val firstPaymentText = "${getString(R.string.first_auto_payment)} $selectedDateString"
        requireView().findViewById<TextView>(R.id.firstPaymentText).text = firstPaymentText
        requireView().findViewById<TextView>(R.id.firstPaymentText).setBoldSpan(selectedDateString)

    }

    /**
     * Greys out the Total option; its amount text stays readable, since getTotalAmount still reads
     * it.
     */
    private fun disableTotalAmount() {
        requireView().findViewById<ConstraintLayout>(R.id.totalAmountLayout).background = ContextCompat.getDrawable(
            requireContext(), R.drawable.dusty_gray_border
        )
        requireView().findViewById<ImageView>(R.id.radio_total).setImageResource(R.drawable.ic_brivolio_radio_button_unselected)
        requireView().findViewById<TextView>(R.id.totalAmountTitle).setTextColor(getColorFrom(R.color.cadet_blue))
        requireView().findViewById<TextView>(R.id.autoPayAmountText).setTextColor(getColorFrom(R.color.cadet_blue))

    }

    /**
     * Enables the custom amount editor, opens the keyboard only if the editor actually took focus,
     * moves the cursor after the last character and records OTHER as the selected option.
     */
    private fun enableOtherAmount() {
        requireView().findViewById<ConstraintLayout>(R.id.otherAmountLayout).background = ContextCompat.getDrawable(
            requireContext(), R.drawable.light_gray_background_with_border
        )
        requireView().findViewById<ImageView>(R.id.radio_other).setImageResource(R.drawable.ic_brivolio_radio_button_selected)
        requireView().findViewById<TextView>(R.id.otherAmountTitle).setTextColor(getColorFrom(R.color.dark_navy_blue))
        requireView().findViewById<EditText>(R.id.autoPayAmountTextEditor).setTextColor(getColorFrom(R.color.dark_navy_blue))
        requireView().findViewById<TextView>(R.id.editAmountText).visibility = View.VISIBLE
        requireView().findViewById<EditText>(R.id.autoPayAmountTextEditor).isEnabled = true
        if (requireView().findViewById<EditText>(R.id.autoPayAmountTextEditor).requestFocus()) {
            changeKeyboardVisibility(true)
        }
        requireView().findViewById<EditText>(R.id.autoPayAmountTextEditor).setSelection(
            requireView().findViewById<EditText>(R.id.autoPayAmountTextEditor).text.length
        )

        selectedAmountOption = MakePaymentViewModel.AmountOption.OTHER
    }

    /**
     * Disables the editor so the custom amount cannot change while Total is selected; the typed
     * text is kept.
     */
    private fun disableOtherAmount() {
        requireView().findViewById<ConstraintLayout>(R.id.otherAmountLayout).background = ContextCompat.getDrawable(
            requireContext(), R.drawable.dusty_gray_border
        )
        requireView().findViewById<ImageView>(R.id.radio_other).setImageResource(R.drawable.ic_brivolio_radio_button_unselected)
        requireView().findViewById<TextView>(R.id.otherAmountTitle).setTextColor(getColorFrom(R.color.cadet_blue))
        requireView().findViewById<EditText>(R.id.autoPayAmountTextEditor).setTextColor(getColorFrom(R.color.cadet_blue))
        requireView().findViewById<EditText>(R.id.autoPayAmountTextEditor).isEnabled = false
        requireView().findViewById<TextView>(R.id.editAmountText).visibility = View.GONE
    }

    /**
     * Restores the selected styling of the Total option and records TOTAL, which makes the save
     * handler use getTotalAmount.
     */
    private fun enableTotalAmount() {
        requireView().findViewById<ConstraintLayout>(R.id.totalAmountLayout).background = ContextCompat.getDrawable(
            requireContext(), R.drawable.light_gray_background_with_border
        )
        requireView().findViewById<ImageView>(R.id.radio_total).setImageResource(R.drawable.ic_brivolio_radio_button_selected)
        requireView().findViewById<TextView>(R.id.totalAmountTitle).setTextColor(getColorFrom(R.color.dark_navy_blue))
        requireView().findViewById<TextView>(R.id.autoPayAmountText).setTextColor(getColorFrom(R.color.dark_navy_blue))

        selectedAmountOption = MakePaymentViewModel.AmountOption.TOTAL
    }

    /**
     * Navigates to the schedule screen with the submit arguments; an IllegalStateException from
     * navigation is recorded in Crashlytics and the user stays on this screen.
     */
    internal fun onSubmitAutoPay(args: Bundle?) {
        try {
            findNavController().navigate(R.id.action_schedule_autopay, args)
        }
        catch (e: java.lang.IllegalStateException){
            FirebaseCrashlytics.getInstance().recordException(
                Exception("$TAG: SetupAutoPayFragment - Failed to navigate to Schedule Auto Pay screen, Exception: ${e.message}"))
        }
    }
}
