/*
 * Drives a one-time loan payment screen. The user picks one of up to three amounts (total due, a
 * past-due amount shown only for delinquent loans, or a typed amount), picks a schedule date
 * within a 14-day window, ticks a consent box and submits through MakePaymentViewModel. onCreate
 * takes amounts from loan data already held by LoanDetailsViewModel, or starts loading it;
 * onViewCreated wires listeners, observers and the first view state; onResume reapplies the chosen
 * option, the date and the button state. selectedAmountOption is the shared state behind both the
 * radio styling and which getter executeManualPayment reads, and amounts are parsed back from the
 * displayed text at submit time. ManualPayClickHandler and PaymentSubmissionObserver receive this
 * fragment and can call its public members.
 */
package com.brivolio.brivolio.features.loan.ui

import android.app.DatePickerDialog
import android.os.Bundle
import android.text.Editable
import android.text.Selection
import android.text.Spannable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.DatePicker
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.BrivolioAnalyticsService
import com.brivolio.brivolio.core.bases.FragmentBase
import com.brivolio.brivolio.core.bases.ViewFlipperToolbar
import com.brivolio.brivolio.core.customViews.StyledEditText
import com.brivolio.brivolio.core.dataHolder.ResourceHolder
import com.brivolio.brivolio.core.dataHolder.ViewModelScope
import com.brivolio.brivolio.core.dataHolder.ViewModelScopeProvider
import com.brivolio.brivolio.core.extensions.brivolioCustomDateFormatString
import com.brivolio.brivolio.core.extensions.colorSpan
import com.brivolio.brivolio.core.extensions.getMSTOffsetDiff
import com.brivolio.brivolio.core.extensions.isDelinquent
import com.brivolio.brivolio.core.extensions.isPaidOff
import com.brivolio.brivolio.core.extensions.isTodayInPHX
import com.brivolio.brivolio.core.extensions.asCurrencyString
import com.brivolio.brivolio.core.extensions.pastDueAmount
import com.brivolio.brivolio.core.extensions.setClickableSpan
import com.brivolio.brivolio.core.extensions.setTrackableClickListener
import com.brivolio.brivolio.core.extensions.toCurrencyAmount
import com.brivolio.brivolio.core.ui.BottomAlertDialogFragment
import com.brivolio.brivolio.features.loan.model.responseModels.Loan
import com.brivolio.brivolio.features.loan.model.responseModels.LoanApiModel
import com.brivolio.brivolio.features.loan.viewModel.LoanDetailsViewModel
import com.brivolio.brivolio.features.loan.viewModel.MakePaymentViewModel
import com.google.android.material.button.MaterialButton
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import org.joda.time.DateTime

class OneTimePaymentFragment : FragmentBase(), DatePickerDialog.OnDateSetListener {
    /**
     * Taken from the runtime class, so a subclass reports its own name; it prefixes the
     * Crashlytics message in setupView.
     */
    public override val TAG: String = this.javaClass.simpleName
    override var fragmentName: String = "One Time Payment Fragment"

    /**
     * Both view models come from ViewModelScope.Main, and loanDetailsViewModel.loanDetails is read
     * directly in onCreate and setupView, so any loan data it already holds is used without a new
     * fetch.
     */
    internal val viewModel: MakePaymentViewModel by ViewModelScopeProvider.provideScope(
        ViewModelScope.Main).inject()
    internal val loanDetailsViewModel: LoanDetailsViewModel by ViewModelScopeProvider.provideScope(
        ViewModelScope.Main).inject()

    private var toolbarDelegate: ViewFlipperToolbar? = null

    /**
     * Set in onCreate from the host activity's FROM_AUTOPAY extra. When true, setupView hides date
     * editing, the past-due option and the autopay button, and executeManualPayment enforces a
     * minimum amount.
     */
    internal var fromSetupAutoPay = false

    private var loan: Loan? = null
    /**
     * Shown in manualPayAmountText as the total option; getTotalAmount later parses that text back
     * rather than reading this field.
     */
    internal var cvnaPaymentAmountDue = 0.0
    /**
     * Set only when the loan is delinquent; it stays 0.0 otherwise, and the option that shows it
     * is only made visible for delinquent loans.
     */
    internal var currentPaymentAmount = 0.0

    private var nextPaymentDate: Date? = null

    /**
     * Built once in onCreate with today preselected; setupCalendar resets its min and max dates
     * every time it is about to be shown.
     */
    private lateinit var calendarDatePickerDialog: DatePickerDialog
    private var calendar: Calendar = Calendar.getInstance()

    /**
     * Written by executeManualPayment just before validation; a negative value means a getter
     * already showed an error, and the value that passes is submitted and logged.
     */
    internal var selectedAmount = 0.0
    /**
     * Starts as an offset "now" in onCreate and is replaced by onDateSet; used for submission, the
     * date label and analytics.
     */
    internal var selectedScheduleDate = Date()
    /**
     * Which amount is selected. Only the enable* helpers change it, and onResume restyles the
     * radios from it.
     */
    private var selectedAmountOption = MakePaymentViewModel.AmountOption.TOTAL

    /**
     * Replaced with a new PaymentSubmissionObserver on every submission.
     */
    internal lateinit var lPaymentObserver: Observer<ResourceHolder<Boolean>>
    /**
     * Held in a field so onDestroyView can remove the same instance it added.
     */
    private lateinit var textWatcher: TextWatcher

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A safe cast, so this is null when the argument is missing or is not a Date.
        nextPaymentDate = arguments?.getSerializable("nextPaymentDate") as? Date

        // The picker opens on today's date from the device calendar; this fragment is its
        // listener, so a chosen date arrives in onDateSet.
        val year = calendar.get(Calendar.YEAR)
        val month = calendar.get(Calendar.MONTH)
        val day = calendar.get(Calendar.DAY_OF_MONTH)
        calendarDatePickerDialog = DatePickerDialog(requireActivity(),
            R.style.ThemeOverlay_BrivolioTheme_Calendar, this, year, month, day)

        val currentTimeMillis = System.currentTimeMillis()
        // The default date is the current instant plus the offset getMSTOffsetDiff returns for
        // that instant; setupCalendar adds the same kind of offset to the picker bounds.
        selectedScheduleDate = Date(currentTimeMillis + currentTimeMillis.getMSTOffsetDiff())
        selectedAmountOption = MakePaymentViewModel.AmountOption.TOTAL

        (loanDetailsViewModel.loanDetails.value as? ResourceHolder<LoanApiModel>)?.data?.loan?.let {
            cvnaPaymentAmountDue = it.cvnaPaymentAmountDue
            if (it.isDelinquent()) {
                currentPaymentAmount = it.pastDueAmount()
            }
        } ?: run {
            loanDetailsViewModel.getPendingWithdrawSchedules()
            loanDetailsViewModel.getTransactionHistory()
            loanDetailsViewModel.getLoanDetails().observe(this, LoanObserver<LoanApiModel>(this))
        }

        // Falls back to false when there is no activity, intent or extras.
        fromSetupAutoPay = activity?.intent?.extras?.getBoolean("FROM_AUTOPAY", false) ?: false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The title is switched only when the host implements ViewFlipperToolbar; otherwise
        // toolbarDelegate stays null.
        if (activity is ViewFlipperToolbar) {
            toolbarDelegate = activity as ViewFlipperToolbar
            toolbarDelegate?.switchToTitleView(getString(R.string.make_a_payment))
        }
        val view = inflater.inflate(R.layout.loan_onetime_pay, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Listeners first, then the observer, then setupView. setupView reads the loan
        // synchronously, while the observer redraws amounts whenever loanDetails emits later.
        setupClickListeners()
        setupObservers()
        setupView()
    }


    private fun setupObservers() {
        // Each emission rewrites both amount labels from the two fields, not from the emitted
        // data, so the labels show whatever the fields hold at that moment. Bound to
        // viewLifecycleOwner, so it stops with the view.
        loanDetailsViewModel.loanDetails.observe(viewLifecycleOwner, Observer<ResourceHolder<LoanApiModel>> {
            requireView().findViewById<TextView>(R.id.manualPayAmountText).text =
                cvnaPaymentAmountDue.asCurrencyString().toString()
            requireView().findViewById<TextView>(R.id.regularAmountText).text =
                currentPaymentAmount.asCurrencyString().toString()
        })
    }

    internal fun setupView() {
        val manualPayAmountText = requireView().findViewById<TextView>(R.id.manualPayAmountText)
        manualPayAmountText.text = cvnaPaymentAmountDue.asCurrencyString().toString()

        if (viewModel.isAutoPayEnrolled()) {
            requireView().findViewById<MaterialButton>(R.id.bSetupAutopay).visibility = View.GONE
        }

        // Null while loan details are not loaded; then neither banner shows and the past-due
        // layout keeps its layout-file visibility.
        this.loan = (loanDetailsViewModel.loanDetails.value as? ResourceHolder<LoanApiModel>)?.data?.loan
        this.loan?.let { loan ->
            if (loan.isDelinquent()) {
                requireView().findViewById<ConstraintLayout>(R.id.regularPaymentLayout).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.regularAmountText).text =
                    currentPaymentAmount.asCurrencyString().toString()
                showOverdueBanner(loan.pastDueAmount())
            } else if (!loan.isPaidOff()) {
                checkForReminderBanner()
            }
        }

        // Only the clickableText part of the consent text is colored and made clickable. If
        // navigation throws IllegalStateException (for example with no NavController), it is
        // recorded to Crashlytics and the screen stays as it is.
        val clickableText = getString(R.string.onetime_consent_clickable)
        val coloredText = requireView().findViewById<TextView>(R.id.oneTimeConsentText).text.toString()
        requireView().findViewById<TextView>(R.id.oneTimeConsentText).text = coloredText.colorSpan(clickableText, R.color.turquoise_blue)
        requireView().findViewById<TextView>(R.id.oneTimeConsentText).setClickableSpan(clickableText) {
            try{
                findNavController().navigate(R.id.action_onetime_terms)
            }catch(e: IllegalStateException){
                FirebaseCrashlytics.getInstance().recordException(Exception("$TAG: OneTimeConsentText Clickable Span - Failed to navigate to One Time Terms screen, Exception: " + e.message))
            }
        }

        // Runs after the delinquency branch, so in the autopay flow the past-due option is hidden
        // even for a delinquent loan. With the date icon gone, the default date from onCreate is
        // the one submitted.
        if (fromSetupAutoPay) {
            requireView().findViewById<ImageView>(R.id.editDateImageView).visibility = View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.regularPaymentLayout).visibility = View.GONE
            requireView().findViewById<MaterialButton>(R.id.bSetupAutopay).visibility = View.GONE
        }
    }

    private fun checkForReminderBanner() {
        // A payment already made today takes precedence; the scheduled-payment banner shows only
        // when todayPayment is null.
        val state = loanDetailsViewModel.checkLoanPaymentState()
        state.todayPayment?.let {
            showBanner(WarningBannerFragment.getAlreadyScheduledToday(requireContext()))
        } ?: state.scheduledPayment?.let {
            showBanner(WarningBannerFragment.getAlreadyScheduled(requireContext(), it))
        }
    }

    private fun showBanner(banner: WarningBannerFragment) {
        // Each call replaces the banner in bannerContainer1, so a recreated view shows it once.
        childFragmentManager.beginTransaction()
            .replace(R.id.bannerContainer1, banner)
            .commit()
    }

    /**
     * Uses the same container as showBanner, so it replaces any reminder banner there.
     */
    private fun showOverdueBanner(amount: Double) {
        childFragmentManager.beginTransaction()
            .replace(R.id.bannerContainer1, WarningBannerFragment.getOverdueBanner(requireContext(), amount))
            .commit()
    }

    /**
     * onViewCreated never applies radio styling, so this is where the chosen option is first drawn
     * and where it is restored after returning. The schedule button is enabled only while the
     * consent box is checked.
     */
    override fun onResume() {
        super.onResume()
        togglePaymentOption()
        setSelectedDate()
        requireView().findViewById<MaterialButton>(R.id.schedulePaymentButton).isEnabled = requireView().findViewById<CheckBox>(R.id.oneTimeConsentCheckBox).isChecked
    }

    private fun togglePaymentOption() {
        // Covers all three options, so every value restores its styling and any open keyboard
        // state.
        when (selectedAmountOption) {
            MakePaymentViewModel.AmountOption.TOTAL -> toggleToTotalAmount()
            MakePaymentViewModel.AmountOption.OTHER -> toggleToOtherAmount()
            MakePaymentViewModel.AmountOption.NEXT -> toggleToNextPaymentAmount()
        }
    }

    /**
     * Unlike onDateSet, this writes only the label and leaves selectedScheduleDate unchanged.
     */
    private fun setSelectedDate() {
        val dateString = selectedScheduleDate.brivolioCustomDateFormatString(
            getString(R.string.loan_format_with_year_and_weekday)
        )
        requireView().findViewById<TextView>(R.id.manualPayDateText).text = dateString
    }

    override fun onPause() {
        super.onPause()
        // Hides the keyboard so it does not stay open while the screen is not in the foreground.
        changeKeyboardVisibility(false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches the focus listener and text watcher set in setupClickListeners.
        requireView().findViewById<StyledEditText>(R.id.manualPayAmountTextEditor).onFocusChangeListener = null
        requireView().findViewById<StyledEditText>(R.id.manualPayAmountTextEditor).removeTextChangedListener(textWatcher)
    }

    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        BrivolioAnalyticsService.getInstance().logEvent("Loan Payment - Date Entered")

        // DatePicker months are zero-based, matching GregorianCalendar's constructor. The result
        // is local midnight with no MST offset; picking the 5th gives 00:00 on the 5th.
        val date = GregorianCalendar(year, month, dayOfMonth).time
        selectedScheduleDate = date
        val dateString = date.brivolioCustomDateFormatString(
            getString(R.string.loan_format_with_year_and_weekday)
        )
        requireView().findViewById<TextView>(R.id.manualPayDateText).text = dateString
    }

    /**
     * Tapping a card selects that option; each toggle* styles all cards and sets
     * selectedAmountOption through its enable* call.
     */
    private fun setupClickListeners() {
        requireView().findViewById<ConstraintLayout>(R.id.regularPaymentLayout).setOnClickListener {
            toggleToNextPaymentAmount()
        }
        requireView().findViewById<ConstraintLayout>(R.id.totalAmountLayout).setOnClickListener {
            toggleToTotalAmount()
        }
        requireView().findViewById<ConstraintLayout>(R.id.otherAmountLayout).setOnClickListener {
            toggleToOtherAmount()
        }
        // Returns true for every event so the icon consumes the gesture; the picker opens only on
        // ACTION_UP, so one tap opens it once.
        requireView().findViewById<ImageView>(R.id.editDateImageView).setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                showDatePicker()
            }
            return@setOnTouchListener true
        }
        // When the editor loses focus with text in it, the text is normalised through
        // toCurrencyAmount and asCurrencyString and an analytics event is logged; an empty field
        // is left alone.
        requireView().findViewById<StyledEditText>(R.id.manualPayAmountTextEditor).onFocusChangeListener =
            View.OnFocusChangeListener { _, hasFocus ->
                val manualPayAmount = requireView().findViewById<StyledEditText>(R.id.manualPayAmountTextEditor).text.toString()
                if (!hasFocus && manualPayAmount != "") {
                    val formattedAmount = manualPayAmount.toCurrencyAmount()?.asCurrencyString()
                    requireView().findViewById<StyledEditText>(R.id.manualPayAmountTextEditor).setText(formattedAmount, TextView.BufferType.EDITABLE)

                    BrivolioAnalyticsService.getInstance().logEvent("Loan Payment - Amount Entered")
                }
            }

        // Keeps a leading "$" in the editor. Typing "5" into an empty field sets "$5", which fires
        // the watcher again and does nothing on the second pass; the cursor then moves to the end,
        // index 2. Deleting down to a lone "$" clears the field, and the resulting empty pass
        // matches neither branch, so the loop ends.
        textWatcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                val ammount = requireView().findViewById<StyledEditText>(R.id.manualPayAmountTextEditor).text.toString()

                if (ammount.isNotEmpty() && !ammount.startsWith("$", true)) {
                    requireView().findViewById<StyledEditText>(R.id.manualPayAmountTextEditor).setText("$${ammount}")
                    Selection.setSelection(
                        (requireView().findViewById<StyledEditText>(R.id.manualPayAmountTextEditor).text as Spannable),
                        requireView().findViewById<StyledEditText>(R.id.manualPayAmountTextEditor).text.toString().length
                    )
                } else if (ammount == "$") {
                    requireView().findViewById<StyledEditText>(R.id.manualPayAmountTextEditor).setText("")
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        }

        requireView().findViewById<StyledEditText>(R.id.manualPayAmountTextEditor).addTextChangedListener(textWatcher)
        // Wires the schedule, cancel and consent controls, which the listeners above do not cover.
        setupManualPayClickListener()

        // Opens the autopay setup screen and finishes the current host activity, so the user does
        // not return here with Back.
        requireView().findViewById<MaterialButton>(R.id.bSetupAutopay).setOnClickListener {
            requireContext().let {
                startActivity(SetupAutoPayActivity.createIntent(it))
                activity?.finish()
            }
        }
    }

    private fun showDatePicker() {
        // Clearing focus fires the focus listener, which formats any typed amount before the
        // dialog covers the screen.
        requireView().findViewById<StyledEditText>(R.id.manualPayAmountTextEditor).clearFocus()
        changeKeyboardVisibility(false)
        // The bounds are recomputed on every open, so they follow the current date even if the
        // fragment stays alive past midnight.
        setupCalendar().show()
    }

    /**
     * Only restyles the card; selectedAmountOption is changed by the enable* helpers alone.
     */
    private fun disableTotalAmount() {
        requireView().findViewById<ConstraintLayout>(R.id.totalAmountLayout).background = ContextCompat.getDrawable(requireContext(),
            R.drawable.dusty_gray_border
        )
        requireView().findViewById<ImageView>(R.id.radio_total).setImageResource(R.drawable.ic_brivolio_radio_button_unselected)
        requireView().findViewById<TextView>(R.id.totalAmountTitle).setTextColor((getColorFrom(R.color.cadet_blue)))
        requireView().findViewById<TextView>(R.id.manualPayAmountText).setTextColor(getColorFrom(
            R.color.cadet_blue))
    }

    /**
     * The editor is enabled and focused, and the keyboard is shown only if focus was granted. The
     * cursor goes to the end of any earlier text. The !! assumes the editor's text is non-null.
     */
    private fun enableOtherAmount() {
        requireView().findViewById<ConstraintLayout>(R.id.otherAmountLayout).background = ContextCompat.getDrawable(requireContext(),
            R.drawable.light_gray_background_with_border
        )
        requireView().findViewById<ImageView>(R.id.radio_other).setImageResource(R.drawable.ic_brivolio_radio_button_selected)
        requireView().findViewById<TextView>(R.id.otherAmountTitle).setTextColor(getColorFrom(
            R.color.dark_navy_blue))
        requireView().findViewById<TextView>(R.id.editAmountText).visibility = View.VISIBLE

        requireView().findViewById<StyledEditText>(R.id.manualPayAmountTextEditor).isEnabled = true
        requireView().findViewById<StyledEditText>(R.id.manualPayAmountTextEditor).setTextColor(getColorFrom(R.color.dark_navy_blue))
        if (requireView().findViewById<StyledEditText>(R.id.manualPayAmountTextEditor).requestFocus()) {
            changeKeyboardVisibility(true)
        }
        requireView().findViewById<StyledEditText>(R.id.manualPayAmountTextEditor).setSelection(requireView().findViewById<StyledEditText>(R.id.manualPayAmountTextEditor).text!!.length)
        selectedAmountOption = MakePaymentViewModel.AmountOption.OTHER
    }

    /**
     * The editor keeps its text when disabled, so switching back to OTHER shows the earlier value.
     */
    private fun disableOtherAmount() {
        requireView().findViewById<ConstraintLayout>(R.id.otherAmountLayout).background = ContextCompat.getDrawable(requireContext(),
            R.drawable.dusty_gray_border
        )
        requireView().findViewById<ImageView>(R.id.radio_other).setImageResource(R.drawable.ic_brivolio_radio_button_unselected)
        requireView().findViewById<TextView>(R.id.otherAmountTitle).setTextColor(getColorFrom(
            R.color.cadet_blue))
        requireView().findViewById<StyledEditText>(R.id.manualPayAmountTextEditor).setTextColor(getColorFrom(R.color.cadet_blue))
        requireView().findViewById<StyledEditText>(R.id.manualPayAmountTextEditor).isEnabled = false
        requireView().findViewById<TextView>(R.id.editAmountText).visibility = View.GONE
        changeKeyboardVisibility(false)
    }

    private fun enableTotalAmount() {
        requireView().findViewById<ConstraintLayout>(R.id.totalAmountLayout).background = ContextCompat.getDrawable(requireContext(),
            R.drawable.light_gray_background_with_border
        )
        requireView().findViewById<ImageView>(R.id.radio_total).setImageResource(R.drawable.ic_brivolio_radio_button_selected)
        requireView().findViewById<TextView>(R.id.totalAmountTitle).setTextColor(getColorFrom(
            R.color.dark_navy_blue))
        requireView().findViewById<TextView>(R.id.manualPayAmountText).setTextColor(getColorFrom(
            R.color.dark_navy_blue))
        selectedAmountOption = MakePaymentViewModel.AmountOption.TOTAL
    }

    private fun enableNextPaymentAmount() {
        requireView().findViewById<ConstraintLayout>(R.id.regularPaymentLayout).background = ContextCompat.getDrawable(requireContext(),
            R.drawable.light_gray_background_with_border
        )
        requireView().findViewById<ImageView>(R.id.radio_next).setImageResource(R.drawable.ic_brivolio_radio_button_selected)
        requireView().findViewById<TextView>(R.id.regularAmountTitle).setTextColor(getColorFrom(
            R.color.dark_navy_blue))
        requireView().findViewById<TextView>(R.id.regularAmountText).setTextColor(getColorFrom(
            R.color.dark_navy_blue))
        selectedAmountOption = MakePaymentViewModel.AmountOption.NEXT
    }

    private fun disableNextPaymentAmount() {
        requireView().findViewById<ConstraintLayout>(R.id.regularPaymentLayout).background = ContextCompat.getDrawable(requireContext(),
            R.drawable.dusty_gray_border
        )
        requireView().findViewById<ImageView>(R.id.radio_next).setImageResource(R.drawable.ic_brivolio_radio_button_unselected)
        requireView().findViewById<TextView>(R.id.regularAmountTitle).setTextColor(getColorFrom(R.color.cadet_blue))
        requireView().findViewById<TextView>(R.id.regularAmountText).setTextColor(getColorFrom(R.color.cadet_blue))
    }

    /**
     * Does not check visibility, since the only routes here are a click on the visible past-due
     * card or restoring NEXT in onResume.
     */
    private fun toggleToNextPaymentAmount() {
        enableNextPaymentAmount()
        disableTotalAmount()
        disableOtherAmount()
    }

    private fun toggleToTotalAmount() {
        enableTotalAmount()
        disableOtherAmount()
        // The past-due card is styled only while visible, which matters for non-delinquent loans
        // and the autopay flow where it is hidden.
        if (requireView().findViewById<ConstraintLayout>(R.id.regularPaymentLayout).visibility == View.VISIBLE) {
            disableNextPaymentAmount()
        }
    }

    private fun toggleToOtherAmount() {
        enableOtherAmount()
        disableTotalAmount()
        if (requireView().findViewById<ConstraintLayout>(R.id.regularPaymentLayout).visibility == View.VISIBLE) {
            disableNextPaymentAmount()
        }
    }

    private fun setupManualPayClickListener() {
        // The click runs a new ManualPayClickHandler bound to this fragment;
        // setTrackableClickListener wraps the plain click.
        requireView().findViewById<MaterialButton>(R.id.schedulePaymentButton).setTrackableClickListener {
            ManualPayClickHandler(this)()
        }

        requireView().findViewById<MaterialButton>(R.id.cancelOnetimePaymentButton).setOnClickListener { activity?.finish() }

        // Keeps the schedule button in step with the consent box; onResume sets the same state
        // after returning to the screen.
        requireView().findViewById<CheckBox>(R.id.oneTimeConsentCheckBox).setOnCheckedChangeListener { _, isChecked -> requireView().findViewById<MaterialButton>(R.id.schedulePaymentButton).isEnabled = isChecked }
    }

    /**
     * Checks run in order, and each failure shows its own dialog and stops. First the amount
     * getter (it has already shown its error when it returns -1.0), then a payment method, then
     * the autopay minimum. For example, a minimum of 250.0 rejects 200.0 and accepts 250.0, while
     * a minimum of 0 skips that check.
     */
    fun executeManualPayment() {
        selectedAmount = getSelectedAmount()
        if (selectedAmount < 0) return

        if (!viewModel.isPaymentMethodExist()) {
            showErrorDialog("Sorry!", "Please update the bank details to proceed")
            return
        }

        // coming from the "Setup autopay" flow with conditional autopay, the payment must cover the total due amount
        val minPayment = viewModel.getTotalDueAmount()
        if (fromSetupAutoPay && viewModel.isAutoPayConditional() && minPayment > 0 && selectedAmount < minPayment) {
            showErrorDialog(getString(R.string.loans_autopay_amount_too_small_title),
                String.format(getString(R.string.loans_onetime_amount_too_small_content), minPayment.asCurrencyString()))
            return
        }

        submitManualPay()
    }

    /**
     * Each getter returns the parsed amount, or -1.0 after showing a dialog. It never returns 0,
     * because zero fails takeIf.
     */
    private fun getSelectedAmount(): Double {
        return when (selectedAmountOption) {
            MakePaymentViewModel.AmountOption.TOTAL -> getTotalAmount()
            MakePaymentViewModel.AmountOption.OTHER -> getOtherAmount()
            MakePaymentViewModel.AmountOption.NEXT -> getPastAmount()
        }
    }

    /**
     * Parses the past-due label back from its displayed text; a zero amount formats to a zero
     * label, parses to 0 and is rejected.
     */
    private fun getPastAmount(): Double {
        requireView().findViewById<TextView>(R.id.regularAmountText).text.toString().toCurrencyAmount()?.takeIf { it > 0 }?.let {
            return it
        } ?: run {
            showErrorDialog("Sorry!", "Please select a valid amount")
            return -1.0
        }
    }

    /**
     * Reads the total from the label that setupView and the observer fill from
     * cvnaPaymentAmountDue.
     */
    private fun getTotalAmount(): Double {
        requireView().findViewById<TextView>(R.id.manualPayAmountText).text.toString().toCurrencyAmount()?.takeIf { it > 0 }?.let {
            return it
        } ?: run {
            showErrorDialog("Sorry!", "Please select a valid amount")
            return -1.0
        }
    }

    private fun getOtherAmount(): Double {
        // Clearing focus first fires the focus listener, so the text is reformatted before it is
        // read.
        requireView().findViewById<StyledEditText>(R.id.manualPayAmountTextEditor).clearFocus()
        // A length of at most 1 catches both an empty field and a lone "$" left by the watcher.
        if (requireView().findViewById<StyledEditText>(R.id.manualPayAmountTextEditor).text.toString().length <= 1) {
            showErrorDialog("Sorry!", "Please input a valid amount")
            return -1.0
        }
        requireView().findViewById<StyledEditText>(R.id.manualPayAmountTextEditor).text.toString().toCurrencyAmount()?.takeIf { it > 0 }?.let {
            return it
        } ?: run {
            showErrorDialog("Sorry!", "Please input a valid amount")
            return -1.0
        }
    }

    private fun setupCalendar(): DatePickerDialog {
        val nowMST = System.currentTimeMillis()
        val MSTOffsetDiff = nowMST.getMSTOffsetDiff()
        calendar = Calendar.getInstance().apply {
            add(Calendar.DATE, 0)
        }
        // Today plus the offset is the earliest date. Adding 14 days to the same calendar sets the
        // latest, so a 1st-of-month open allows the 1st through the 15th.
        calendarDatePickerDialog.datePicker.minDate = calendar.timeInMillis + MSTOffsetDiff
        calendar.add(Calendar.DATE, 14)
        calendarDatePickerDialog.datePicker.maxDate = calendar.timeInMillis + MSTOffsetDiff
        return calendarDatePickerDialog
    }

    private fun submitManualPay() {
        // The observer is registered before the request so the result emission is not missed.
        observeOnPaymentSubmission()
        viewModel.submitPayment(selectedAmount, selectedScheduleDate, false)
    }

    private fun observeOnPaymentSubmission() {
        // The observer removes itself once the submission succeeds or fails, so each submission is handled once. A
        // fresh observer is created for every submission.
        lPaymentObserver = PaymentSubmissionObserver(this)
        viewModel.isPaymentSubmittedSuccessfully.observe(viewLifecycleOwner, lPaymentObserver)
    }

    fun showPaymentWarning() {
        // Not cancelable. OK closes the alert and, if the fragment is still attached
        // (requireContext would throw otherwise), opens LoanDetailsActivity and finishes this
        // activity.
        showBottomAlert(
            BottomAlertDialogFragment.Builder(
                headerTitle = getString(R.string.warning),
                title = getString(R.string.title_payment_timeout),
                message = getString(R.string.message_payment_timeout),
                primaryAction = BottomAlertDialogFragment.BottomAlertAction(
                    clickListener = View.OnClickListener {
                        hideBottomAlert()
                        if (isAdded) {
                            LoanDetailsActivity.createIntent(requireContext()).let {
                                startActivity(it)
                                activity?.finish()
                            }
                        }
                    }
                ).text(getString(R.string.ok_title)),
                isCancelable = false,
                hideCancel = false
            ))
    }

    fun showPaymentError() {
        // Same navigation as showPaymentWarning, but the button reads "check loan summary" and the
        // remaining builder options are passed by position.
        showBottomAlert(
            BottomAlertDialogFragment.Builder(
                getString(R.string.error),
                getString(R.string.error_title_failed_calls),
                getString(R.string.onetime_payment_error_msg),
                BottomAlertDialogFragment.BottomAlertAction(
                    clickListener = View.OnClickListener {
                        hideBottomAlert()
                        if (isAdded) {
                            LoanDetailsActivity.createIntent(requireContext()).let {
                                startActivity(it)
                                activity?.finish()
                            }
                        }
                    }
                ).text(getString(R.string.check_loan_summary)),
                null,
                null,
                true,
                true,
                false
            ))
    }

    fun logSuccessAnalytics() {
        // The same-day flag comes from isTodayInPHX on the selected date, and a null currency
        // string is logged as an empty amount. A second, plain success event follows.
        BrivolioAnalyticsService.getInstance()
            .logEvent("v2_schedule_payment", mapOf(
                "Vehicle ID" to viewModel.currentChosenVehicleId(),
                "scheduled date" to selectedScheduleDate.brivolioCustomDateFormatString(getString(R.string.loan_universal_format_with_year)),
                "amount" to selectedAmount.asCurrencyString().orEmpty(),
                "same day?" to if (DateTime(selectedScheduleDate).isTodayInPHX()) "true" else "false"))
        BrivolioAnalyticsService.getInstance().logEvent("Loan Payment - Successful Payment")
    }
}
