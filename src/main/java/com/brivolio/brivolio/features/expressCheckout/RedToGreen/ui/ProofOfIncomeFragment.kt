/*
 * Collects a pay stub's pay period and pay figures across up to three screens, then attaches the
 * scanned document and submits a proof-of-income request. Each screen is a new instance of this
 * same fragment, reached through the self navigation action. The bundle carries the employee type,
 * screen number, screen type and the request model filled in so far, and onCreate reads them back.
 * Screen 1 validates the dates, screen 2 takes gross pay or hours, and screen 3 takes an hourly
 * rate; the step that completes the data encodes the document, disables Next and calls the view
 * model. The observer set up in onViewCreated then opens the confirmation page or a retry dialog.
 */
package com.brivolio.brivolio.features.expressCheckout.RedToGreen.ui

import android.app.Activity
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.navigation.fragment.findNavController
import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.bases.FragmentBase
import com.brivolio.brivolio.core.dataHolder.ViewModelScope
import com.brivolio.brivolio.core.dataHolder.ViewModelScopeProvider
import com.brivolio.brivolio.core.extensions.failed
import com.brivolio.brivolio.core.extensions.succeeded
import com.brivolio.brivolio.core.extensions.validateJavaDate
import com.brivolio.brivolio.features.expressCheckout.DocType
import com.brivolio.brivolio.features.expressCheckout.EXCOBase
import com.brivolio.brivolio.features.expressCheckout.EmployeeType
import com.brivolio.brivolio.features.expressCheckout.RedToGreen.models.RequestModel.ProofOfIncomeRequestModel
import com.brivolio.brivolio.features.expressCheckout.RedToGreen.models.RequestModel.SurveyData
import com.brivolio.brivolio.features.expressCheckout.RedToGreen.models.ResponseModel.ProofOfIncomeResponseModel
import com.brivolio.brivolio.features.expressCheckout.RedToGreen.ui.ProofOfIncomeBottomView.PayPeriodScreenType
import com.brivolio.brivolio.features.expressCheckout.kiq.model.requestModels.DocumentType.PayStub1
import com.brivolio.brivolio.features.expressCheckout.kiq.model.requestModels.DocumentType.PayStub2
import com.brivolio.brivolio.features.expressCheckout.kiq.model.requestModels.DocumentUploadFile
import com.brivolio.brivolio.features.expressCheckout.kiq.model.responseModels.WizardStep
import com.brivolio.brivolio.features.expressCheckout.kiq.ui.ExCOKIQTip
import com.brivolio.brivolio.features.expressCheckout.kiq.viewModel.KIQViewModel
import com.brivolio.brivolio.features.gallero.viewmodel.ScanViewModel
import com.github.chrisbanes.photoview.PhotoView
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout
import io.reactivex.disposables.Disposable
import java.math.BigDecimal
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import org.koin.android.ext.android.inject
import org.koin.core.scope.Scope

class ProofOfIncomeFragment : FragmentBase() {
    /**
     * Position in the flow, 1 to 3. onCreate replaces it with the bundle value, and setUpViews and
     * validateInputs use it to pick which inputs to wire and check.
     */
    var screenNumber = 1
    override val TAG = this.javaClass.simpleName
    override var fragmentName = "Proof Of Income Fragment"
    private val scope: Scope = ViewModelScopeProvider.provideScope(ViewModelScope.SCAN)
    private val mKIQViewModel: KIQViewModel by inject()
    /**
     * Resolved lazily from the SCAN scope. onCreate takes the bitmap from it, and the PDF upload
     * path reads its file.
     */
    private val scanViewModel: ScanViewModel by lazy { scope.get<ScanViewModel>() }
    var mDocBitmap: Bitmap? = null
    lateinit var mpayPeriodScreenType: PayPeriodScreenType
    lateinit var employeeType: EmployeeType
    /**
     * Raw text of the two date boxes, captured when Next is pressed on screen 1.
     */
    private var startDate = ""
    private var endDate = ""
    /**
     * Messages from the current date check. Every checkStartandEndDate call resets it, and each
     * box always displays entry 0.
     */
    private var errorArray = ArrayList<String>()
    lateinit var proofOfIncomeRequestModel: ProofOfIncomeRequestModel
    /**
     * Exclusive upper limits: after truncation to a whole number, a rate must be 1 to 99999 and
     * hours 1 to 719.
     */
    private var maximumHourlyRate = 100000
    private var maximumHoursWorked = 720
    private var caseId: Int = 0
    /**
     * Tells validateAmountAndHours which hourly limit to apply and which survey field to fill.
     */
    enum class HourlyEmployee { HourlyRate, HoursWorked }
    private lateinit var currentStep: WizardStep
    /**
     * Handler and runnable of the pending pinch-zoom hint step. Only the latest pair is kept,
     * which is enough because one step is pending at a time.
     */
    private var animationHandler: Handler? = null
    /**
     * One frame of the hint: a label and a drawable resource id.
     */
    data class AnimationItem(val text: String = "", val image: Int = 0)
    private var animationRunnable: Runnable? = null
    /**
     * Subscription of the bitmap encoding, disposed in onDestroyView so a late result cannot reach
     * a view that is gone.
     */
    private var base64Encoding: Disposable? = null


    /**
     * All four argument keys must be present, because a missing one makes the non-null cast throw;
     * a caller must supply a bundle like the one goToPayPeriodFragmentScreen builds. The case id,
     * bitmap and wizard step come from the view models instead.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        employeeType = arguments?.get(EMPLOYEETYPE) as EmployeeType
        mpayPeriodScreenType = arguments?.get(PAYPERIODSCREENTYPE) as PayPeriodScreenType
        screenNumber = arguments?.get(SCREEN_NUMBER) as Int
        proofOfIncomeRequestModel = arguments?.get(PROOFOFINCOMEREQUESTMODEL) as ProofOfIncomeRequestModel
        caseId = mKIQViewModel.getCaseID()
        mDocBitmap = scanViewModel.viewModelBitmap
        currentStep = mKIQViewModel.getCurrentWizardStep()

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // One layout serves every screen number; setUpViews decides which boxes get wired.
        return inflater.inflate(R.layout.payperiod_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The bottom view is configured with the employee type and screen type from the bundle,
        // then added to the parent layout.
        val payperiodBottomView = context?.let { ProofOfIncomeBottomView(it) }
        payperiodBottomView?.setUpData(context, employeeType, mpayPeriodScreenType)
        requireView().findViewById<LinearLayout>(R.id.payperiod_parent_layout).addView(payperiodBottomView)
        // Progress stays hidden until a valid Next press starts navigation or a submit.
        requireView().findViewById<ProgressBar>(R.id.pay_period_progressBar).visibility = View.GONE
        // A null bitmap leaves the zoom view empty.
        mDocBitmap?.let {
            requireView().findViewById<PhotoView>(R.id.paystub_zoomImageView).setImageBitmap(it)
        }

        setUpViews(screenNumber)
        setUpObservers()
        // Next hides the keyboard, then runs the check for the current screen. That check itself
        // navigates or submits on success.
        requireView().findViewById<MaterialButton>(R.id.pay_period_next).setOnClickListener {
            changeKeyboardVisibility(false)
            validateInputs(screenNumber)
        }
    }

    /**
     * Cancels the hint loop and any running encoding so neither touches this view after it is
     * destroyed; requireView would throw if they did.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        removeCallBacks()
        base64Encoding?.dispose()
    }

    /**
     * Cancels the pending hint step when both a runnable and a handler exist. It is called on
     * destroy, on an overlay tap and before moving to the next screen.
     */
    fun removeCallBacks() {
        animationRunnable?.let {animationRunnable->
            animationHandler?.let {
                it?.removeCallbacks(animationRunnable)}
        }
    }

   /**
    * Shows the pinch-zoom overlay and starts its two-frame loop. Tapping the overlay stores the
    * seen flag, hides the overlay and stops the loop; setUpViews checks that flag, so later
    * screens skip the hint.
    */
   fun createAnimationItems() {
        requireView().findViewById<LinearLayout>(R.id.pinch_zoom_overlay_view).visibility = VISIBLE
        requireView().findViewById<LinearLayout>(R.id.pinch_zoom_overlay_view).setOnClickListener {
            mKIQViewModel.saveHasSeenPinchZoom(true)
            requireView().findViewById<LinearLayout>(R.id.pinch_zoom_overlay_view).visibility = GONE
            removeCallBacks()
        }
        val arrayList = arrayListOf(AnimationItem(getString(R.string.drag_to_move), R.drawable.ic_pan_move),
            AnimationItem(getString(R.string.pinch_to_zoom), R.drawable.ic_pan_zoom))
        startAnimation(arrayList, 0)
    }

    /**
     * Flips index 0 to 1 or 1 to 0 (any other index is kept), shows that frame and schedules the
     * next one. The frames therefore alternate every three seconds until removeCallBacks cancels
     * them.
     */
    private fun switchPinchAndZoomImagesPosition(arrayList: List<AnimationItem>,index: Int) {
        var switchIndex = index
        switchIndex = if (switchIndex == 0) 1  else if (switchIndex == 1) { 0 } else { switchIndex }
        requireView().findViewById<ImageView>(R.id.pinch_zoom_icon)?.setImageDrawable(requireContext().getDrawable(arrayList[switchIndex].image))
        requireView().findViewById<TextView>(R.id.pinch_zoom_text)?.text = arrayList[switchIndex].text
        startAnimation(arrayList, switchIndex)
    }

    /**
     * Restarts the blink on the icon and text, then posts the next switch 3000 ms later on a new
     * Handler bound to this thread's looper. The runnable is saved so removeCallBacks can cancel
     * it.
     */
    private fun startAnimation(arrayList: List<AnimationItem>,index: Int) {
        val blink = AnimationUtils.loadAnimation(activity, R.anim.blink_slow)
        requireView().findViewById<ImageView>(R.id.pinch_zoom_icon).startAnimation(blink)
        requireView().findViewById<TextView>(R.id.pinch_zoom_text).startAnimation(blink)
        animationHandler = Handler()
        val runnable = Runnable { switchPinchAndZoomImagesPosition(arrayList,index) }
        animationRunnable = runnable
        animationHandler?.postDelayed(runnable, 3000L)
    }

    /**
     * Results of submitProofOfIncomeRequest arrive here, tied to the view lifecycle so a destroyed
     * view gets no callbacks. Success hides progress and opens the confirmation page; failure logs
     * the error and offers a retry.
     */
    private fun setUpObservers() {
        mKIQViewModel.proofOfRequestResourceHolder.observe(viewLifecycleOwner, {
            it.succeeded {
                requireView().findViewById<ProgressBar>(R.id.pay_period_progressBar).visibility = View.GONE
                goToConfirmationPage(it)
            }.failed {
                Log.w(TAG, "ProofOfIncome failed due to $it")
                showProofOfIncomeNetworkErrorDialog()
            }

        })
    }

    /**
     * Hides progress and asks the host activity for its network error UI; the host must be an
     * EXCOBase, or the cast throws. The retry resubmits the same model and case id, and its result
     * comes back through the same observer.
     */
    internal fun showProofOfIncomeNetworkErrorDialog() {
        hideProgressbar()
        (activity as EXCOBase).showNetworkError {
            currentStep?.let {
                mKIQViewModel.submitProofOfIncomeRequest(proofOfIncomeRequestModel, caseId)
            }
        }
    }

    /**
     * The server's rules verdict chooses the passed or failed text of the tip. The tip goes to the
     * confirmation destination under the key "Excotip_data".
     */
    internal fun goToConfirmationPage(proofOfIncomeResponseModel: ProofOfIncomeResponseModel) {
        val isSatisfied = proofOfIncomeResponseModel.data.survey_response.rules.isSatisfied
        val tipData = getConfirmationPageData(isSatisfied)
        val bundle = Bundle()
        bundle.putSerializable("Excotip_data", tipData)
        findNavController().navigate(R.id.action_pay_period_fragment_to_proof_of_income_confirmation_fragment, bundle)
    }

    /**
     * Compares the step id case-sensitively with "paystub1" and "paystub2", and any other id gives
     * an empty header. setUpViews and checkStartandEndDate, by contrast, compare with the PayStub
     * names ignoring case.
     */
    private fun getHeader(): String {
       return when(currentStep?.id) {
            "paystub1" -> getString(R.string.proof_of_income_confirmation_header)
            "paystub2" -> getString(R.string.proof_of_income_confirmation_header2)
            else -> ""
        }
    }

    /**
     * The tip's Next action returns to the document hub, and tapping its content does nothing.
     */
    private fun getConfirmationPageData(isSatisfied: Boolean): ExCOKIQTip {
        return ExCOKIQTip(
                icon = R.drawable.ic_duocheck,
                title = getHeader(),
                content = if(isSatisfied) getString(R.string.proof_of_income_confirmation_content_passed) else getString(R.string.proof_of_income_confirmation_content_failed),
                actionTitle = getString(R.string.next),
                action = {backToDocHub() },
                clickableContentAction = {}
            )
    }

    /**
     * Ends the host activity with RESULT_OK. The back and close icons, by contrast, finish without
     * setting a result.
     */
    fun backToDocHub() {
        activity?.setResult(Activity.RESULT_OK)
        activity?.finish()
    }


    /**
     * Wires the icons, then the inputs for the given screen. Screen 1 gets two date boxes; screen
     * 2 gets one box for year-to-date gross pay (salary) or pay period hours (hourly); screen 3
     * gets one box for the hourly rate, wired only for hourly employees. The hint overlay is shown
     * last if it has not been seen yet.
     */
    private fun setUpViews(screenNumber:Int) {
        requireView().findViewById<ImageView>(R.id.payperiod_backArrow).setOnClickListener {
            activity?.finish()
        }
        requireView().findViewById<ImageView>(R.id.payperiod_closeButtonIcon).setOnClickListener {
            activity?.finish()
        }
        when (screenNumber) {
            1 -> {
                // The subtitle follows the wizard step: PayStub2 gets its own text, and every
                // other step gets the PayStub1 text.
                if (currentStep?.id.equals(PayStub2.name, true)) {
                    requireView().findViewById<TextView>(R.id.payperiod_subtitle).text = getText(R.string.pay_period_subtitle_paystub2)
                } else {
                    requireView().findViewById<TextView>(R.id.payperiod_subtitle).text = getText(R.string.pay_period_subtitle_paystub1)
                }
                // Typing in the start box clears its error and re-evaluates the Next button.
                requireView().findViewById<EditText>(R.id.payperiod_box1).addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(p0: Editable?) {
                        requireView().findViewById<EditText>(R.id.payperiod_box1).error = null
                        enableSubmitIfReady()                    }
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                })
                // Editing the end box also checks the start box's format, so a partly typed start
                // date is flagged at that point.
                requireView().findViewById<EditText>(R.id.payperiod_box2).addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(p0: Editable?) {
                        requireView().findViewById<EditText>(R.id.payperiod_box2).error = null
                        validatePayPeriod1InputBox()
                        enableSubmitIfReady()
                    }
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                })
            }
            2 -> {
                if (employeeType == EmployeeType.Salary) {
                    requireView().findViewById<EditText>(R.id.gross_or_hourly_box1).hint = getString(R.string.YTD_Gross_Pay)
                    // Only the salary box submits on the keyboard Done action; for hours, Next
                    // must be pressed. Returning false leaves the default Done handling in place.
                    requireView().findViewById<EditText>(R.id.gross_or_hourly_box1).setOnEditorActionListener { _, actionId, _ ->
                        when (actionId) {
                            EditorInfo.IME_ACTION_DONE -> {validateInputs(screenNumber)}
                        }
                        false
                    }
                } else {
                    requireView().findViewById<EditText>(R.id.gross_or_hourly_box1).hint = getString(R.string.Pay_Period_Hours)
                }
                // Next is enabled as soon as the box holds at least one character; the content is
                // checked only on submit.
                requireView().findViewById<EditText>(R.id.gross_or_hourly_box1).addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(p0: Editable?) {
                        enableSubmitForSingleBox()
                    }
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                })
            }
            3 -> {
                // A salaried employee gets no input wiring on screen 3.
                if (employeeType == EmployeeType.Hourly) {
                    requireView().findViewById<EditText>(R.id.gross_or_hourly_box1).hint = getString(R.string.hourly_rate)
                    requireView().findViewById<EditText>(R.id.gross_or_hourly_box1).addTextChangedListener(object : TextWatcher {
                        override fun afterTextChanged(p0: Editable?) {
                            enableSubmitForSingleBox()
                        }
                        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                    })
                    requireView().findViewById<EditText>(R.id.gross_or_hourly_box1).setOnEditorActionListener { _, actionId, _ ->
                        when (actionId) {
                            EditorInfo.IME_ACTION_DONE -> { validateInputs(screenNumber) }
                        }
                        false
                    }
                }
            }
        }
        if (mKIQViewModel.hasSeenPinchZoom().not()) {
            createAnimationItems()
        }


    }

    /**
     * Reads the current screen's boxes and hands them to the matching check. For salary, "$" and
     * "," are stripped first, so "$1,250.40" becomes "1250.40"; hour and rate text is passed as
     * typed.
     */
    private fun validateInputs(screenNumber: Int) {
        when (screenNumber) {
            1 -> {
                startDate = requireView().findViewById<EditText>(R.id.payperiod_box1).text.toString()
                endDate = requireView().findViewById<EditText>(R.id.payperiod_box2).text.toString()
                checkStartandEndDate(startDate, endDate)
            }
            2 -> {
                if (employeeType == EmployeeType.Salary) {
                    validateAmountAndHours(requireView().findViewById<EditText>(R.id.gross_or_hourly_box1).text.toString().replace("\$","").replace(",",""), EmployeeType.Salary, null)
                } else {
                    validateAmountAndHours(requireView().findViewById<EditText>(R.id.gross_or_hourly_box1).text.toString(), EmployeeType.Hourly, HourlyEmployee.HoursWorked)
                }
            }
            3 -> {
                validateAmountAndHours(requireView().findViewById<EditText>(R.id.gross_or_hourly_box1).text.toString(), employeeType, HourlyEmployee.HourlyRate)
            }
        }
    }

    private fun isValidNumber(entry: String): Boolean {
        return try {
            entry.toDouble()
            true
        } catch (e: NumberFormatException) {
            false
        }
    }

    /**
     * Checks a whole-number version of the entry against the range for the case, then records the
     * value and moves on. Salary and hourly rate complete the data and go to upload, while hours
     * worked opens screen 3.
     */
    private fun validateAmountAndHours(numberToValidate: String, employeeType: EmployeeType, hourlyEmployee: HourlyEmployee?) {

        if(isValidNumber(numberToValidate)) {
            // Decimals are truncated: "1250.40" gives 1250, and "0.75" gives 0, which fails the
            // at-least-1 test.
            val number: Int = if(numberToValidate.contains(".")) BigDecimal(numberToValidate).toInt() else numberToValidate.toDouble().toInt()
            when (employeeType) {
                EmployeeType.Salary -> {
                    if (1 > number) {
                        setZeroError()
                    }
                    else {
                        // Gross pay is saved truncated, so 1250.40 is sent as 1250.0.
                        proofOfIncomeRequestModel.survey_data.GrossPay = number.toDouble()
                        getDocumentUploadFileForRequest()
                    }
                }
                EmployeeType.Hourly -> {
                    when (hourlyEmployee) {
                        HourlyEmployee.HourlyRate -> {
                            // The valid range is 1 to 99999 after truncation, so "25.50" passes as
                            // 25.
                            if (1 > number || maximumHourlyRate <= number) {
                                setZeroRangeError(maximumHourlyRate.toString())
                            }
                            else {
                                // The rate is saved from the raw text and keeps its decimals:
                                // "25.50" is sent as 25.5.
                                proofOfIncomeRequestModel.survey_data.HourlyRate = requireView().findViewById<EditText>(R.id.gross_or_hourly_box1).text.toString().toDouble()
                                getDocumentUploadFileForRequest()
                            }
                        }
                        HourlyEmployee.HoursWorked -> {
                            // Hours must be 1 to 719 after truncation, so "720" and "0.5" both
                            // fail.
                            if (1 > number || maximumHoursWorked <= number) {
                                setZeroRangeError(maximumHoursWorked.toString())
                            }
                            else {
                                proofOfIncomeRequestModel.survey_data.HoursWorked = requireView().findViewById<EditText>(R.id.gross_or_hourly_box1).text.toString().toDouble()
                                // Hours are saved untruncated and carried in the bundle to screen
                                // 3, which collects the rate.
                                goToPayPeriodFragmentScreen(screenNumber+1)
                            }
                        }
                        // validateInputs never passes null together with Hourly, so this branch
                        // does nothing.
                        null -> ""
                    }
                }
            }

        } else requireView().findViewById<EditText>(R.id.gross_or_hourly_box1).error = getString(R.string.please_enter_valid_number)
    }

    private fun setZeroError() {
        requireView().findViewById<EditText>(R.id.gross_or_hourly_box1).error =  getString(R.string.greater_than_zero)
    }

    /**
     * The range message is formatted with the exclusive limit, for example "100000".
     */
    private fun setZeroRangeError(number: String) {
        requireView().findViewById<EditText>(R.id.gross_or_hourly_box1).error =  getString(R.string.greater_than_zero_range, number)
    }

    /**
     * Shows progress and names the document as the wizard step id followed by the case id: step
     * "paystub1" with case 42 gives "paystub142". Bitmaps are encoded asynchronously and submitted
     * when encoding finishes; a PDF file is converted in place and submitted at once. With no
     * bitmap or file, or another mime type, no request is sent.
     */
    private fun getDocumentUploadFileForRequest() {
        requireView().findViewById<ProgressBar>(R.id.pay_period_progressBar).visibility = View.VISIBLE
        val documentName = "${mKIQViewModel.getCurrentWizardStep()?.id}$caseId"
        val mimeType = mKIQViewModel.getMimeType()
        var documentUploadFile: DocumentUploadFile? = null
        if(mimeType == DocType.Bitmap) {
            mDocBitmap?.let {
                base64Encoding = mKIQViewModel.getBase64Document(it, documentName)
                    .subscribe({ file: DocumentUploadFile -> documentUploadFile = file; submitRequest(file) }, { e ->
                        Log.w(TAG, "Document encoding failed", e)
                        requireView().findViewById<ProgressBar>(R.id.pay_period_progressBar).visibility = View.GONE
                    })
            }
        } else if(mimeType == DocType.PDF) {
            scanViewModel.viewModelFile?.let {
                documentUploadFile = scanViewModel.getDocumentUploadFileForPDF(it, documentName)
                documentUploadFile?.let {file-> submitRequest(file) }
            }
        }
    }

    /**
     * Attaches the file to the model and disables Next, so a second tap cannot send a duplicate
     * while the request runs. The observer from setUpObservers handles the response.
     */
    private fun submitRequest(documentUploadFile: DocumentUploadFile) {
        proofOfIncomeRequestModel.file = documentUploadFile
        requireView().findViewById<MaterialButton>(R.id.pay_period_next).isEnabled = false
        currentStep?.let {
            mKIQViewModel.submitProofOfIncomeRequest(proofOfIncomeRequestModel, caseId)
        }
    }

    /**
     * Used by screens 2 and 3 only.
     */
    private fun enableSubmitForSingleBox() {
        val isPopulated = requireView().findViewById<EditText>(R.id.gross_or_hourly_box1).text.length >= 1
        requireView().findViewById<MaterialButton>(R.id.pay_period_next).isEnabled = isPopulated
    }

    /**
     * Flags the start box with the date format message while it holds 2 to 9 characters, since
     * MM/dd/yyyy needs 10. An empty, one-character or full-length entry clears the error and turns
     * error display off.
     */
    private fun validatePayPeriod1InputBox() {
        if (requireView().findViewById<EditText>(R.id.payperiod_box1).text.length > 1 && requireView().findViewById<EditText>(R.id.payperiod_box1).text.length < 10) {
            requireView().findViewById<TextInputLayout>(R.id.poi_payperiod_input_layout1).let {
                it?.error = getString(R.string.date_format_required)
                return
            }
        }
        requireView().findViewById<TextInputLayout>(R.id.poi_payperiod_input_layout1)?.let {
            it.isErrorEnabled = false
            it.error = null
        }
    }

    /**
     * Next is enabled only when both boxes hold 10 or more characters, the length of MM/dd/yyyy.
     * Format and range are checked later in checkStartandEndDate.
     */
    private fun enableSubmitIfReady() {
        val isReady =  requireView().findViewById<EditText>(R.id.payperiod_box1).text.length > 9 && requireView().findViewById<EditText>(R.id.payperiod_box2).text.length > 9
        requireView().findViewById<MaterialButton>(R.id.pay_period_next).isEnabled = isReady
    }

    /**
     * Validates both date strings and, if they pass, stores them in a new request model. It then
     * continues to screen 2 for PayStub1 or submits at once for other steps. Each box shows
     * errorArray[0], so when several checks fail, both boxes show the earliest message collected.
     */
    private fun checkStartandEndDate(payStartDate: String, payEndDate: String) {
        errorArray = ArrayList()
        val startResult = payStartDate.validateJavaDate()
        val endResult = payEndDate.validateJavaDate()

        if(startResult && endResult) {
            val parsedStartDate = SimpleDateFormat("MM/dd/yyyy").parse(payStartDate)
            // The first pay stub must not start more than 35 days ago
            val currentDate = Date(System.currentTimeMillis() - 35 * 24 * 60 * 60 * 1000L)
            var startResultBool: Boolean
            var endResultBool: Boolean

            // The 35-day limit applies only to PayStub1; for other steps an older start goes
            // straight to the end-date checks.
            if(parsedStartDate.before(currentDate)){
                if(currentStep.id.equals(PayStub1.name, true)) {
                    errorArray.add(getString(R.string.payperiod_35days))
                    requireView().findViewById<EditText>(R.id.payperiod_box1).error = errorArray[0]
                    endResultBool = false
                    startResultBool = false
                } else {
                    endResultBool = checkEndDate(parsedStartDate, payEndDate)
                    startResultBool = true
                }
            } else {
                endResultBool = checkEndDate(parsedStartDate, payEndDate)
                startResultBool = true
            }
            if (startResultBool && endResultBool) {
                // Replaces the model from the bundle with one holding just the two dates. Later
                // screens add the pay figures to this instance.
                proofOfIncomeRequestModel = ProofOfIncomeRequestModel(SurveyData(null,payStartDate,payEndDate))
                requireView().findViewById<ProgressBar>(R.id.pay_period_progressBar).visibility = View.VISIBLE
                if(currentStep.id.equals(PayStub1.name, true)) {
                    goToPayPeriodFragmentScreen(screenNumber + 1)
                } else {
                    getDocumentUploadFileForRequest()
                }
            } else {
                // Also reached when the 35-day check failed. Both flags are then false, so two
                // more messages are added, but the boxes keep showing the 35-day text at index 0.
                if(!startResultBool) {
                    errorArray.add(getString(R.string.invalid_start_date))
                    requireView().findViewById<EditText>(R.id.payperiod_box1).error = errorArray[0]
                }
                if(!endResultBool) {
                    errorArray.add(getString(R.string.payperiod_31_days_apart))
                    requireView().findViewById<EditText>(R.id.payperiod_box2).error = errorArray[0]
                }
            }
        } else  {
            // Format failures skip every range check, and each bad box gets the invalid date
            // message.
            if(!startResult) {requireView().findViewById<EditText>(R.id.payperiod_box1).error = getString(R.string.invalid_date)}
            if(!endResult) { requireView().findViewById<EditText>(R.id.payperiod_box2).error = getString(R.string.invalid_date)}
        }
    }

    /**
     * Accepts an end date from the start date up to exactly 31 days after it and no later than
     * now. Otherwise it adds a message, shows errorArray[0] on the end box and returns false. 31 *
     * 24 * 60 * 60 * 1000L is 2,678,400,000 ms, above Int's maximum, so the Long factor keeps the
     * product from overflowing. Parsing throws ParseException for text SimpleDateFormat cannot
     * read.
     */
    @Throws(ParseException::class)
    fun checkEndDate(payStartDate: Date, payEndDate: String): Boolean {
        val payEndDate = SimpleDateFormat("MM/dd/yyyy").parse(payEndDate)
        val maximumEndDate = Date(payStartDate.time + 31 * 24 * 60 * 60 * 1000L)
        val today = Date()
        // An end date before the start fails here too, with the same message.
        if (payEndDate.after(maximumEndDate) || payEndDate.before(payStartDate)) {
            errorArray.add(getString(R.string.payperiod_30_days))
            requireView().findViewById<EditText>(R.id.payperiod_box2).error = errorArray[0]
            return false
        }
        // today is the moment of the check, and an end date parses to midnight. An end date of
        // today therefore passes, while tomorrow fails.
        if (payEndDate.after(today)) {
            errorArray.add(getString(R.string.pay_period_future_date))
            requireView().findViewById<EditText>(R.id.payperiod_box2).error = errorArray[0]
            return false
        }
        return true
    }
    /**
     * Stops the hint loop, then reopens this fragment through the self action with the next screen
     * number and the model built so far. The new instance reads these back in onCreate.
     */
    private fun goToPayPeriodFragmentScreen(screenNumber: Int) {
        removeCallBacks()
        proofOfIncomeRequestModel?.let { proofOfIncomeRequestModel->
            val bundle = Bundle()
            bundle.putSerializable(EMPLOYEETYPE, employeeType)
            bundle.putSerializable(PAYPERIODSCREENTYPE, getPayPeriodScreenType(screenNumber))
            bundle.putSerializable(SCREEN_NUMBER, screenNumber)
            bundle.putSerializable(PROOFOFINCOMEREQUESTMODEL, proofOfIncomeRequestModel)
        findNavController().navigate(R.id.pay_period_self_nav, bundle)
        }
    }

    /**
     * 1 and 2 have their own types; any other number, including 3, gives ScreenHours.
     */
    fun getPayPeriodScreenType(screenNumber: Int): PayPeriodScreenType {
       return when (screenNumber) {
            1 -> PayPeriodScreenType.ScreenPayPeriod
            2 -> PayPeriodScreenType.ScreenGrossPayorHourlyRate
            else -> {PayPeriodScreenType.ScreenHours}
        }
    }

    /**
     * Bundle keys written by goToPayPeriodFragmentScreen and read back by onCreate. Changing one
     * side alone makes the cast there throw.
     */
    companion object {
        const val EMPLOYEETYPE = "EmployeeType"
        const val PAYPERIODSCREENTYPE = "PayPeriodScreenType"
        const val SCREEN_NUMBER = "ScreenNumber"
        const val PROOFOFINCOMEREQUESTMODEL = "proofOfIncomeRequestModel"
        const val CASEID = "caseId"
    }

}
