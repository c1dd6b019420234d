/*
 * Drives a document-capture screen that gets a proof document from the camera, with contour
 * detection and auto-snapping, or from a picked image or PDF, and then validates or uploads it.
 * Captured or picked content ends up as a bitmap on the scoped ScanViewModel, and for PDFs also as
 * a cached file. KIQViewModel supplies the case id, wizard step, saved mime type, and the
 * validation and case-detail requests. When the R2G check passes, an image is validated first: a
 * negative prediction opens a warning modal, and otherwise the case details choose between the
 * pay-period screen and a direct upload. Answers come back through observers registered in
 * setupObservers and through onActivityResult for the picker and the modal, while a view flipper
 * switches between camera (0), preview (1) and progress or result (2).
 */
package com.brivolio.brivolio.features.gallero

import android.Manifest
import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageDecoder
import android.graphics.Matrix
import android.graphics.pdf.PdfRenderer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.webkit.MimeTypeMap
import android.widget.Button
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.documentfile.provider.DocumentFile
import androidx.navigation.fragment.findNavController
import ca.allanwang.kau.utils.postDelayed
import ca.allanwang.kau.utils.runOnUiThread
import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.BrivolioAnalyticsService
import com.brivolio.brivolio.core.bases.FragmentBase
import com.brivolio.brivolio.core.dataHolder.ViewModelScope
import com.brivolio.brivolio.core.dataHolder.ViewModelScopeProvider
import com.brivolio.brivolio.core.extensions.failed
import com.brivolio.brivolio.core.extensions.resourceLoading
import com.brivolio.brivolio.core.extensions.setNavigationResult
import com.brivolio.brivolio.core.extensions.succeeded
import com.brivolio.brivolio.core.utilities.MiscUtilities
import com.brivolio.brivolio.features.config.Modal
import com.brivolio.brivolio.features.config.ModalButton
import com.brivolio.brivolio.features.config.ModalContent
import com.brivolio.brivolio.features.config.ModalImage
import com.brivolio.brivolio.features.config.ModalText
import com.brivolio.brivolio.features.expressCheckout.DocType
import com.brivolio.brivolio.features.expressCheckout.ModalCTAEnum
import com.brivolio.brivolio.features.expressCheckout.RedToGreen.models.RequestModel.ProofOfIncomeRequestModel
import com.brivolio.brivolio.features.expressCheckout.RedToGreen.models.ResponseModel.POIImageValidation
import com.brivolio.brivolio.features.expressCheckout.RedToGreen.ui.ProofOfIncomeBottomView
import com.brivolio.brivolio.features.expressCheckout.kiq.model.requestModels.DocumentType
import com.brivolio.brivolio.features.expressCheckout.kiq.viewModel.KIQViewModel
import com.brivolio.brivolio.features.modals.ModalContentType
import com.brivolio.brivolio.features.modals.ModalTextTypeFace
import com.brivolio.brivolio.features.modals.ModalType
import com.brivolio.brivolio.features.modals.StaticModalActivity
import com.brivolio.brivolio.features.modals.TextAlignment
import com.brivolio.brivolio.features.gallero.viewmodel.ScanViewModel
import com.google.firebase.crashlytics.FirebaseCrashlytics
import io.reactivex.Single
import io.gallero.sdk.GalleroSDK
import io.gallero.sdk.SdkLicenseError
import io.gallero.sdk.camera.CameraOpenCallback
import io.gallero.sdk.camera.FrameHandlerResult
import io.gallero.sdk.camera.PictureCallback
import io.gallero.sdk.camera.GalleroCameraView
import io.gallero.sdk.contourdetector.ContourDetectorFrameHandler
import io.gallero.sdk.contourdetector.DocumentAutoSnappingController
import io.gallero.sdk.core.contourdetector.DetectionResult
import io.gallero.sdk.ui.PolygonView
import io.gallero.sdk.ui.camera.ShutterButton
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.Serializable
import java.util.Locale
import kotlinx.android.synthetic.main.scan_custom_activity.*
import org.koin.android.ext.android.getKoin

/**
 * Registered in setupGallero as the camera view's picture callback and as a contour result
 * handler, so the SDK calls onPictureTaken and handle on this fragment.
 */
class ScanClassicFragment : FragmentBase(), PictureCallback, ContourDetectorFrameHandler.ResultHandler {

    /**
     * Created in setupGallero; its contour detector is what the frame handler runs on each camera
     * frame.
     */
    private lateinit var galleroSDK: GalleroSDK
    /**
     * Scores frames against an angle threshold of 60 and a size threshold of 50, and passes its
     * results to both the polygon overlay and this fragment.
     */
    private lateinit var contourDetectorFrameHandler: ContourDetectorFrameHandler
    /**
     * Takes pictures from the frame handler's detections, with sensitivity 0.65 and the
     * aspect-ratio setting from ignoreBadAspectRatio.
     */
    private lateinit var autoSnappingController: DocumentAutoSnappingController

    /**
     * Time in milliseconds of the last guidance text update; showUserGuidance skips frames that
     * arrive less than 400 ms after it.
     */
    private var lastUserGuidanceHintTs: Long = 0
    /**
     * Read when auto-snap is switched on after layout and by showUserGuidance, which updates no
     * hint while it is false.
     */
    private var autoSnappingEnabled: Boolean = true

    /**
     * Resolved from the Koin root scope, so it is the instance shared with the rest of the wizard
     * and holds the case id, current step, mime type and the R2G requests.
     */
    private val kiqViewModel by lazy { getKoin().rootScope.get<KIQViewModel>() }

    /**
     * Scope for the scan feature; scanViewModel comes from it and carries the captured bitmap or
     * cached PDF file from one step to the next.
     */
    private val scope = ViewModelScopeProvider.provideScope(ViewModelScope.SCAN)

    private val scanViewModel by lazy {
        scope.get<ScanViewModel>()
    }

    override val TAG: String = javaClass.simpleName

    /**
     * Read once in onCreate and reused for document names, validation, the case-details request
     * and the pay-period navigation.
     */
    private var caseId: Int = 0

    /**
     * True when the caller asked to pick from the library: the picker opens at once, no camera
     * permission is requested, and the camera view's resume and pause are skipped.
     */
    private var uploadFromLib = false

    override val fragmentName: String
        get() = "Scan_Classic_Screen"

    /**
     * Toggled by the flash button, applied again 700 ms after the camera opens, and reset to false
     * after each picture.
     */
    var flashEnabled = false


    companion object {
        /**
         * Extra key under which the modal activity returns the tapped button; the value is
         * compared with ModalCTAEnum ids.
         */
        const val CTA_RESULT = "cta_result"
        const val REQUEST_CODE_MODAL = 40
        /**
         * Request code for the image/PDF picker, kept apart from REQUEST_CODE_MODAL (40) in
         * onActivityResult.
         */
        private const val SELECT_PICTURE_FOR_DOC_DETECTION_REQUEST = 0
        /**
         * Default polygon fill while tracking; the OK colour below is also forced for a bad aspect
         * ratio, because that ratio is ignored here.
         */
        private val POLYGON_FILL_COLOR = MiscUtilities.getColor(R.color.transparent_color)
        private val POLYGON_FILL_COLOR_OK = MiscUtilities.getColor(R.color.transparent_grey)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Read before the view exists, so every later request from this screen uses the same case
        // id.
        caseId = kiqViewModel.getCaseID()

        arguments?.let {
            // A missing argument or key gives false from getBoolean, so the camera path is the
            // default.
            uploadFromLib = it.getBoolean(getString(R.string.args_from_lib))
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.scan_custom_activity, container, false)
    }

    /**
     * setupGallero must run before setupClickListeners. The deferred setAutoSnapEnabled reads the
     * lateinit controller and frame handler that setupGallero creates.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setNavigationResult("scan_started", "key")

        // On the picker path the chooser opens straight away over the waiting screen; setupGallero
        // still runs below either way.
        if (uploadFromLib) importImageWithDetect()
        else askPermission()

        setupGallero()

        setupObservers()

        setupClickListeners()
    }

    /**
     * All observers are bound to viewLifecycleOwner, so they stop delivering once the view is
     * destroyed.
     */
    private fun setupObservers() {
        scanViewModel.uploadDocumentsResourceHolder.observe(viewLifecycleOwner,
            { resourceHolder ->
                resourceHolder.apply {
                    // A finished upload hides the spinner and shows the success screen, which
                    // later closes the activity with RESULT_OK.
                    succeeded { resource ->
                        lookClearProgressBar.visibility = View.GONE
                        showSuccessAnimation()
                    }
                    failed { message ->
                        recordScanOrUploadException("Upload document failed with error = $message")
                        showFailAlert()
                    }
                    resourceLoading {
                        showWaitingAnimation(getString(R.string.scan_animation_progress))
                    }
                }
            })

        kiqViewModel.poiValidateImageResponseHolder.observe(viewLifecycleOwner, { resourceHolder ->
            resourceHolder.apply {
                // A successful call does not mean the document passed; the prediction in the
                // response decides between the warning modal and the case-details check.
                succeeded { resource ->
                    BrivolioAnalyticsService.getInstance().logEvent("v2_r2g_document_validation_success")
                    getValidationFailureType(resource.data)
                }

                failed { message ->
                    FirebaseCrashlytics.getInstance().recordException(Exception("$TAG: $message"))
                    BrivolioAnalyticsService.getInstance().logEvent("v2_r2g_document_validation_error")
                    // A failed validation request is treated like an unrecognized image, so the
                    // user still gets the re-upload or continue choice.
                    handleBadFileDocumentResponse()
                }
            }
        })

        // Answer to checkIfCaseWasAlreadyCompleted; the completed flag decides between the
        // pay-period screen and a direct upload.
        kiqViewModel.poiCaseDetailsHolder.observe(viewLifecycleOwner, { resourceHolder ->
            resourceHolder.apply {
                succeeded { resource ->
                    checkWhatUploadActionToTake(resource.data.isCompleted)
                }
                // A failure here is only recorded, and the screen keeps showing whatever it showed
                // before.
                failed(fail = {
                    FirebaseCrashlytics.getInstance().recordException(
                        Exception(it)
                    )
                })
            }
        })
    }

    private fun setupClickListeners() {

        // Manual capture; the picture arrives in onPictureTaken.
        shutterButton.setOnClickListener {
            scanCameraView.takePicture(false)
        }

        flashToggle.setOnClickListener {
            flashEnabled = !flashEnabled
            scanCameraView.useFlash(flashEnabled)
        }

        shutterButton.post {
            setAutoSnapEnabled(autoSnappingEnabled)
        }

        scanClose.setOnClickListener {
            // Pops back to and including nav_scan_main, leaving the whole scan flow.
            findNavController().popBackStack(R.id.nav_scan_main, true)
        }

        scanPhoto.setOnClickListener {
            // Switches from the camera to the picker flow; the pick comes back in
            // onActivityResult.
            importImageWithDetect()
        }

        scanToolTip.setOnClickListener {
            findNavController().navigate(R.id.action_navigation_scan_classic_to_navigation_gallero_intro)
        }

        retakeButton.setOnClickListener {
            retake()
        }

        looksClearButton.setOnClickListener {
            (looksClearButton as Button).isEnabled = false
            nextActionForBitmap()
        }
    }


    /**
     * Returns from the preview to the live camera child and restarts focus and preview; the
     * previous bitmap stays in scanViewModel until the next picture replaces it.
     */
    private fun retake() {
        scanViewFlipper.displayedChild = 0
        scanCameraView.continuousFocus()
        scanCameraView.startPreview()
    }

    /**
     * Common next step once a bitmap is ready, from the camera or a picked image. With R2G on, the
     * bitmap is validated, or a null bitmap shows the bitmap error. With R2G off,
     * checkWhatUploadActionToTake(false) ends in an upload because its own R2G check also fails.
     */
    private fun nextActionForBitmap() {
        // The document name is the step id followed by the case id, e.g. step "PayStub1" and case
        // 123 give "PayStub1123".
        val docName = "${kiqViewModel.getCurrentWizardStep().id}${caseId}"
        val bitmap = scanViewModel.viewModelBitmap
        if (checkIfR2GEnabled()) {
            bitmap?.also {
                validateImage(docName, it)
            } ?: run {
                showBitmapFailAlert()
            }
        } else {
            checkWhatUploadActionToTake(isCompleted = false)
        }
    }

    /**
     * Routes on the mime type saved in onActivityResult: a PDF is copied to cacheDir and its first
     * page rendered, and an image goes to nextActionForBitmap with its bitmap already stored.
     */
    private fun nextStepAfterDocumentSelected(fileName: String, docUri: Uri) {
        when (kiqViewModel.getMimeType()) {
            DocType.PDF -> {
                // No scheduler is set on the Single, so the copy runs on the calling thread before
                // subscribe returns, and an exception thrown inside create reaches the error
                // callback.
                getImageFileFromUri(fileName, docUri).subscribe({ file ->
                    scanViewModel.viewModelFile = file
                    start_R2G_PDF_Flow(file)
                }, { e ->
                    recordScanOrUploadException("getImageFileFromUri: ${e.message}")
                    showFailAlert()
                })
            }
            DocType.Bitmap -> nextActionForBitmap()
        }
    }

    /**
     * True only when the R2G flag is on and the step id equals PayStub1 or PayStub2 ignoring case,
     * so "paystub2" passes and any other id fails.
     */
    private fun checkIfR2GEnabled(): Boolean {
        val isR2GFeatureEnabled =
            kiqViewModel.isR2GFeaturedEnabled()
        val step = kiqViewModel.getCurrentWizardStep().id
        return (isR2GFeatureEnabled && (step.equals(DocumentType.PayStub1.name, ignoreCase = true) ||
                step.equals(DocumentType.PayStub2.name, ignoreCase = true)))
    }

    /**
     * Shows the progress screen, logs the upload event and starts validation; the outcome returns
     * through poiValidateImageResponseHolder.
     */
    private fun validateImage(documentName: String, bitmap: Bitmap) {
        showWaitingAnimation("Please Wait...")
        BrivolioAnalyticsService.getInstance().logEvent("v2_r2g_document_validation_uploading")
        kiqViewModel.validateImageFromBitmap(bitmap, documentName, caseId)
    }

    /**
     * A false prediction opens the modal with the server's texts; a true one moves on to the
     * case-details request, whose answer picks the next step.
     */
    internal fun getValidationFailureType(poiImageValidationResponse: POIImageValidation) {

        if (poiImageValidationResponse.prediction.not()) {
            showPOIImageValidationModal(poiImageValidationResponse)
        } else {
            checkIfCaseWasAlreadyCompleted()
        }
    }

    /**
     * Opens StaticModalActivity for a result under request code 40; the modal is passed as a
     * Serializable extra and the tapped button returns under CTA_RESULT.
     */
    private fun showPOIImageValidationModal(poiImageValidationResponse: POIImageValidation) {
        val modal = getModal(
            poiImageValidationResponse,
            "r2G_image_validation"
        )

        val intent = Intent(context, StaticModalActivity::class.java)
        intent.putExtra("modalId", "r2G_image_validation")
        intent.putExtra("modal", modal as Serializable)
        intent.putExtra("modal_event_name", "Validation_Modal")
        startActivityForResult(intent, REQUEST_CODE_MODAL)
    }

    /**
     * Builds a negative validation locally from string resources, so a failed request shows the
     * same modal as a rejected image.
     */
    internal fun handleBadFileDocumentResponse() {

        showPOIImageValidationModal(
            POIImageValidation(
                prediction = false,
                header = getString(R.string.Unrecognized_image),
                body = getString(R.string.unrecognized_image_body),
                reUploadButtonText = getString(R.string.re_upload),
                continueButtonText = getString(R.string.continue_this_is_a_document)
            )
        )

    }

    /**
     * Builds a floating modal of three centred items: a 100x100 caution image, a bold size-24
     * header and a regular size-14 paragraph. Continue is the first button and re-upload the
     * second. Enum names are lowercased with the default locale before being stored as type
     * strings.
     */
    private fun getModal(
        imageValidationData: POIImageValidation,
        modalId: String
    ): Modal {
        val modalPoiValidationImage = Modal(
            id = modalId,
            version = 1,
            modalType = ModalType.FLOATING.toString().toLowerCase(Locale.getDefault()),
            modalContent = listOf(
                ModalContent(
                    type = ModalContentType.IMAGE.toString().toLowerCase(Locale.getDefault()),
                    image = ModalImage(
                        url = null,
                        asset = R.drawable.ic_appcaution,
                        width = 100,
                        height = 100
                    ),
                    text = null,
                    align = TextAlignment.CENTER.name.toLowerCase(Locale.getDefault()),
                    bottomPadding = 24
                ),
                ModalContent(
                    type = ModalContentType.HEADER.toString().toLowerCase(Locale.getDefault()),
                    image = null,
                    text = ModalText(
                        ModalTextTypeFace.BOLD.toString(),
                        imageValidationData.header,
                        null,
                        24,
                        null
                    ),
                    align = TextAlignment.CENTER.name.toLowerCase(Locale.getDefault()),
                    bottomPadding = 16
                ), ModalContent(
                    type = ModalContentType.PARAGRAPH.toString().toLowerCase(Locale.getDefault()),
                    image = null,
                    text = ModalText(
                        ModalTextTypeFace.REGULAR.toString(),
                        imageValidationData.body,
                        null,
                        14,
                        null
                    ),
                    align = TextAlignment.CENTER.name.toLowerCase(Locale.getDefault()),
                    bottomPadding = 52
                )
            ),
            button = ModalButton(
                imageValidationData.continueButtonText, null
            ),
            button2 = ModalButton(
                imageValidationData.reUploadButtonText, null
            )
        )
        return modalPoiValidationImage
    }

    /**
     * Fetches the case details; the answer is handled by the poiCaseDetailsHolder observer.
     */
    private fun checkIfCaseWasAlreadyCompleted() {
        kiqViewModel.poiGetCaseDetails(caseId)
    }

    /**
     * Uploads through scanViewModel with the step's mobile document type, the step-plus-case name,
     * the numeric vehicle id and the saved mime type. A false return shows the failure at once;
     * otherwise the outcome arrives through uploadDocumentsResourceHolder.
     */
    private fun uploadDocuments() {

        val mimeType = kiqViewModel.getMimeType()
        val vehicleId = kiqViewModel.getCurrentVehicleId()
        // A null or blank vehicle id becomes 0, and "42" becomes 42.
        val numericVehicleId = if (!vehicleId.isNullOrBlank()) vehicleId.toInt() else 0
        val docName = "${kiqViewModel.getCurrentWizardStep().id}${caseId}"

        if (!scanViewModel.uploadDocument(
                kiqViewModel.getCurrentWizardStep().mobileDocumentTypeId,
                docName,
                numericVehicleId,
                mimeType
            )
        ) {
            recordScanOrUploadException("checkWhatUploadActionToTake: Error while calling upload document")
            showFailAlert()
        }
    }

    /**
     * Sends not-yet-completed cases with R2G on to the pay-period screen; completed cases, and
     * every case with R2G off, are uploaded.
     */
    internal fun checkWhatUploadActionToTake(isCompleted: Boolean) {

        if (isCompleted.not() && checkIfR2GEnabled())
            goToPayPeriodFragment(caseId)
        else uploadDocuments()

    }


    /**
     * Shows flipper child 2 with the blinking car and the given header; its close icon finishes
     * the whole host activity, not just this fragment.
     */
    internal fun showWaitingAnimation(headerText: String) {
        scanViewFlipper.displayedChild = 2
        lottie_animation_view.visibility = View.INVISIBLE
        exco_animation_header.text = headerText
        exco_animation_subtitle.visibility = View.GONE
        animation_closeButtonIcon.visibility = View.VISIBLE
        animation_closeButtonIcon.setOnClickListener {
            activity?.finish()
        }

        val animation =
            AnimationUtils.loadAnimation(activity, R.anim.blink)
        exco_car_view.startAnimation(animation)
    }

    /**
     * Success state on the same child 2, with the lottie view shown in place of the car frame.
     */
    internal fun showSuccessAnimation() {
        scanViewFlipper.displayedChild = 2
        lottie_animation_view.visibility = View.VISIBLE
        car_animation_frame.visibility = View.INVISIBLE
        exco_animation_header.text = getString(R.string.scan_animation_success)
        exco_animation_subtitle.visibility = View.GONE
        // After 2000 ms the host activity finishes with RESULT_OK, so its caller learns the upload
        // succeeded.
        postDelayed(2000) {
            activity?.setResult(Activity.RESULT_OK)
            activity?.finish()
        }
    }

    /**
     * Opens the pay-period screen at screen number 1, with the employee type, a fresh
     * ProofOfIncomeRequestModel and the case id.
     */
    private fun goToPayPeriodFragment(caseId: Int) {
        val bundle = Bundle()
        bundle.putSerializable("EmployeeType", kiqViewModel.getEmployeeType())
        bundle.putSerializable(
            "PayPeriodScreenType",
            ProofOfIncomeBottomView.PayPeriodScreenType.ScreenPayPeriod
        )
        bundle.putSerializable("ScreenNumber", 1)
        bundle.putSerializable("proofOfIncomeRequestModel", ProofOfIncomeRequestModel())
        bundle.putInt("caseId", caseId)
        findNavController().navigate(R.id.action_navigation_to_pay_period, bundle)
    }

    /**
     * Hides the look-clear spinner and shows the generic upload-failed system error.
     */
    internal fun showFailAlert() {
        lookClearProgressBar.visibility = View.GONE
        val errorMessage = getString(R.string.upload_failed)
        showSystemError(errorMessage)
    }

    private fun showBitmapFailAlert() {
        val errorMessage = getString(R.string.issue_with_bitmap)
        showSystemError(errorMessage)
    }

    private fun setupGallero() {
        galleroSDK = GalleroSDK(requireContext())

        // Focus mode, muted focus sound and the current flash state are applied 700 ms after the
        // camera opens, not inside the callback itself.
        scanCameraView.setCameraOpenCallback(object : CameraOpenCallback {
            override fun onCameraOpened() {
                scanCameraView.postDelayed({
                    scanCameraView.setAutoFocusSound(false)
                    scanCameraView.continuousFocus()
                    scanCameraView.useFlash(flashEnabled)
                }, 700)
            }
        })

        polygonView.setFillColor(POLYGON_FILL_COLOR)
        polygonView.setFillColorOK(POLYGON_FILL_COLOR_OK)

        // Create a ContourDetector frame handler and attach it to the camera view:
        contourDetectorFrameHandler =
            ContourDetectorFrameHandler.attach(scanCameraView, galleroSDK.contourDetector())
        contourDetectorFrameHandler.setAcceptedAngleScore(60.0)
        contourDetectorFrameHandler.setAcceptedSizeScore(50.0)

        // Add a handler to draw the polygon on the PolygonView:
        contourDetectorFrameHandler.addResultHandler(polygonView.contourDetectorResultHandler)
        // This fragment is the second result handler and turns each result into a guidance hint.
        contourDetectorFrameHandler.addResultHandler(this)

        // Create the AutoSnappingController and attach it to the CameraView,
        // telling it to use our ContourDetector frame handler:
        autoSnappingController =
            DocumentAutoSnappingController.attach(scanCameraView, contourDetectorFrameHandler)
        // showUserGuidance reads the same flag, so the controller and the hint text follow one
        // setting.
        autoSnappingController.setIgnoreBadAspectRatio(ignoreBadAspectRatio)
        autoSnappingController.setSensitivity(0.65f)

        scanCameraView.addPictureCallback(this)

        shutterButton.visibility = View.VISIBLE
    }

    /**
     * Shows the waiting screen, then opens a chooser limited to images and PDFs through
     * EXTRA_MIME_TYPES; the chosen URI is handled under request code 0.
     */
    private fun importImageWithDetect() {
        showWaitingAnimation(getString(R.string.please_wait))
        val intent = Intent()
        intent.type = "application/pdf|image/*"
        intent.action = Intent.ACTION_GET_CONTENT
        intent.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/*", "application/pdf"))
        startActivityForResult(
            Intent.createChooser(intent, getString(R.string.share_title)),
            SELECT_PICTURE_FOR_DOC_DETECTION_REQUEST
        )
    }


    /**
     * Requests CAMERA through the activity with request code 999 when it is not granted, so the
     * answer goes to the activity's callback, not to this fragment.
     */
    private fun askPermission() {
        val permission =
            ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA)

        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                requireActivity(),
                arrayOf(Manifest.permission.CAMERA),
                999
            )
        }
    }

    override fun onResume() {
        super.onResume()
        // The camera view follows the fragment lifecycle only on the camera path.
        if (!uploadFromLib) scanCameraView.onResume()
    }

    override fun onPause() {
        super.onPause()
        if (!uploadFromLib) scanCameraView.onPause()
    }

    private val ignoreBadAspectRatio: Boolean = true

    /**
     * Called by the frame handler for each analysed frame. The UI work is posted to the hint view
     * so it runs on the main thread, and only successful results update the guidance; false is
     * returned every time.
     */
    override fun handle(result: FrameHandlerResult<ContourDetectorFrameHandler.DetectedFrame, SdkLicenseError>): Boolean {
        userGuidanceHint.post {
            // The null check covers a post that runs after the view has gone.
            if (result is FrameHandlerResult.Success && userGuidanceHint != null) {
                showUserGuidance(result.value.detectionResult)
            }
        }
        return false
    }

    /**
     * Updates the hint at most once per 400 ms: after an update at 1000 ms, a frame at 1300 is
     * skipped and one at 1450 updates. Each update first resets the polygon fill to the default
     * colour.
     */
    private fun showUserGuidance(result: DetectionResult) {
        if (!autoSnappingEnabled) {
            return
        }

        if (System.currentTimeMillis() - lastUserGuidanceHintTs < 400) {
            return
        }

        polygonView?.setFillColor(POLYGON_FILL_COLOR)
        when (result) {
            DetectionResult.OK -> {
                userGuidanceHint.text = "Don't move. Capturing document..."
                userGuidanceHint.visibility = View.VISIBLE
            }
            DetectionResult.OK_BUT_TOO_SMALL -> {
                userGuidanceHint.text = "Move closer"
                userGuidanceHint.visibility = View.VISIBLE
            }
            DetectionResult.OK_BUT_BAD_ANGLES -> {
                userGuidanceHint.text = "Turn your device to have a more rectangular outline."
                userGuidanceHint.visibility = View.VISIBLE
            }
            DetectionResult.ERROR_NOTHING_DETECTED -> {
                userGuidanceHint.text = "Searching for document..."
                userGuidanceHint.visibility = View.VISIBLE
            }
            DetectionResult.ERROR_TOO_NOISY -> {
                userGuidanceHint.text = "Background too noisy! Searching for document..."
                userGuidanceHint.visibility = View.VISIBLE
            }
            DetectionResult.OK_BUT_BAD_ASPECT_RATIO -> {
                // ignoreBadAspectRatio is true, so this case reads like OK and fills the polygon
                // with the OK colour.
                if (ignoreBadAspectRatio) {
                    userGuidanceHint.text = "Don't move. Capturing document..."
                    polygonView.setFillColor(POLYGON_FILL_COLOR_OK)
                } else {
                    userGuidanceHint.text = "Wrong aspect ratio. Rotate your device."
                }
                userGuidanceHint.visibility = View.VISIBLE
            }
            DetectionResult.ERROR_TOO_DARK -> {
                userGuidanceHint.text = "Poor light! Searching for document..."
                userGuidanceHint.visibility = View.VISIBLE
            }
            DetectionResult.OK_OFF_CENTER -> {
                userGuidanceHint.text = "Move to the center."
                userGuidanceHint.visibility = View.VISIBLE
            }
            else -> {
                // Any other result hides the hint.
                userGuidanceHint.visibility = View.GONE
            }
        }
        lastUserGuidanceHintTs = System.currentTimeMillis()
    }


    /**
     * Decodes the picture bytes at full size (inSampleSize 1), rotates them by the reported
     * orientation, stores the result as the next-step bitmap and shows the preview. A null decode
     * records the error and shows the upload failure.
     */
    override fun onPictureTaken(image: ByteArray, imageOrientation: Int) {
        // turn the flash off once a picture has been taken
        if (flashEnabled) {
            flashEnabled = false
            scanCameraView.useFlash(false)
        }

        val options = BitmapFactory
            .Options()
            .apply {
                inSampleSize = 1
            }

        var bitmap: Bitmap? = BitmapFactory.decodeByteArray(image, 0, image.size, options)

        bitmap?.also {
            if (imageOrientation > 0) {
                val matrix = Matrix()
                // Rotates about the centre, and createBitmap then recomputes the bounds, so a
                // 4000x3000 frame with orientation 90 becomes 3000x4000.
                matrix.setRotate(
                    imageOrientation.toFloat(),
                    it.width / 2f,
                    it.height / 2f
                )
                bitmap = Bitmap.createBitmap(
                    it, 0, 0, it.width, it.height, matrix, false
                )
                bitmap?.also { bitmapCreated ->
                    scanViewModel.viewModelBitmap = bitmapCreated
                    showBitmapPreview(bitmapCreated)
                }
            } else {
                scanViewModel.viewModelBitmap = it
                showBitmapPreview(it)
            }
        } ?: run {
            recordScanOrUploadException("onPictureTaken: decoded Bitmap is null")
            showFailAlert()
        }
    }

    /**
     * Posts the view work to the UI thread, then switches to preview child 1 showing the bitmap.
     */
    private fun showBitmapPreview(bitmap: Bitmap) {
        requireContext().runOnUiThread {
            scanViewFlipper.displayedChild = 1
            previewPolygonView.setImageBitmap(bitmap)
        }
    }

    /**
     * Switches auto-snap and contour detection together and swaps the shutter between its auto and
     * manual looks; disabling also hides the polygon and the hint.
     */
    private fun setAutoSnapEnabled(enabled: Boolean) {
        autoSnappingController.isEnabled = enabled
        contourDetectorFrameHandler.isEnabled = enabled
        polygonView?.visibility = if (enabled) View.VISIBLE else View.GONE
        if (enabled) {
            shutterButton?.showAutoButton()
        } else {
            shutterButton?.showManualButton()
            userGuidanceHint.visibility = View.GONE
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A picker cancelled with no data, or a cancelled modal, closes the host activity. Any
        // other non-OK result, or an OK result without data, is only logged and ignored.
        if (requestCode == SELECT_PICTURE_FOR_DOC_DETECTION_REQUEST && resultCode == Activity.RESULT_CANCELED && data == null) {
            goBack()
            return
        } else if (requestCode == REQUEST_CODE_MODAL && resultCode == Activity.RESULT_CANCELED) {
            activity?.finish()
            return
        } else if (resultCode != Activity.RESULT_OK) {
            Log.i(
                TAG,
                "resultCode is not OK when returning from activity with requestCode $requestCode. onActivityResult will do nothing now."
            )
            return
        }
        if (data == null) {
            Log.w(
                TAG,
                "No data while returning from activity with requestCode $requestCode. onActivityResult will do nothing now."
            )
            return
        }

        when (requestCode) {
            REQUEST_CODE_MODAL -> {
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        // A missing extra gives 0, and a value that matches none of the three ids
                        // does nothing.
                        val ctaResult = data.getIntExtra(CTA_RESULT, 0)

                        if (ctaResult == ModalCTAEnum.CTA2.id) {
                            // re-upload button tapped
                            BrivolioAnalyticsService.getInstance().logEvent("v2_r2g_warning_re_upload_tapped")
                            // Re-upload pops this screen off the back stack.
                            findNavController().popBackStack()
                        } else if (ctaResult == ModalCTAEnum.CTA1.id) {
                            // on "Continue" button clicked
                            BrivolioAnalyticsService.getInstance().logEvent("v2_r2g_warning_continue_tapped")
                            lookClearProgressBar.visibility = View.VISIBLE
                            // Continue overrides the warning and resumes with the case-details
                            // check, showing the spinner meanwhile.
                            checkIfCaseWasAlreadyCompleted()
                        } else if (ctaResult == ModalCTAEnum.Close.id) {
                            activity?.finish()
                        }
                    }

                    Activity.RESULT_CANCELED -> {
                        activity?.finish()
                    }
                }
            }
            SELECT_PICTURE_FOR_DOC_DETECTION_REQUEST -> {
                data.data?.let { docUrl ->
                    val mimeType = getMimeType(requireContext(), docUrl)
                    // Display name of the picked document, or an empty string when none is known,
                    // which getImageFileFromUri replaces with "document.pdf".
                    var name: String = DocumentFile.fromSingleUri(requireContext(), docUrl)?.name ?: ""
                    if (mimeType.contains("image/")) {
                        // The bitmap is stored before routing because nextActionForBitmap reads it
                        // from scanViewModel.
                        getBitmapFromUri(docUrl)?.also {
                            scanViewModel.viewModelBitmap = it
                            kiqViewModel.saveMimeType(DocType.Bitmap)
                            nextStepAfterDocumentSelected(name, docUrl)
                        }
                    } else if (mimeType.contains("application/pdf")) {
                        kiqViewModel.saveMimeType(DocType.PDF)
                        nextStepAfterDocumentSelected(name, docUrl)
                    } else {
                        recordScanOrUploadException("Received mimeType = $mimeType instead of image while uploading image")
                        showFailAlert()
                    }
                } ?: run {
                    recordScanOrUploadException("Received null URI while uploading image")
                    showFailAlert()
                }
            }
        }
    }


    /**
     * Copies the picked PDF into cacheDir under its display name, or a default name when that is
     * unknown. A file already there under that name is replaced with a fresh copy.
     */
    fun getImageFileFromUri(pdfName: String, uri: Uri): Single<File> {
        return Single.create<File> {
            // File(pdfName).name keeps only the last path segment, so "a/b.pdf" is stored as
            // "b.pdf" in cacheDir.
            val docFile = File(requireContext().cacheDir, File(pdfName).name.ifEmpty { "document.pdf" })
            // Copies only when no file is there or the old one was deleted; if the delete fails,
            // the existing file is returned unchanged.
            if (docFile.exists().not() || docFile.delete()) {
                val inputStream: InputStream? = activity?.contentResolver?.openInputStream(uri)
                val outputStream = FileOutputStream(docFile)
                var read = 0
                val buffer = ByteArray(1024)
                // Reads in 1024-byte chunks until read returns -1, writing only the bytes read
                // each time.
                while (inputStream?.read(buffer).also {
                        read = it ?: 0
                    } != -1) {
                    outputStream.write(buffer, 0, read)
                }
                inputStream?.close()
                outputStream.close()
            }
            it.onSuccess(docFile)
            scanViewModel.viewModelFile = docFile
        }
    }


    /**
     * Only the first page is rendered, into a fixed 400x800 ARGB_8888 bitmap, and that bitmap
     * becomes the one used for the next step. Any exception is recorded and shown as a failure.
     */
    private fun start_R2G_PDF_Flow(file: File) {
        try {
            val fileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
            val renderer = PdfRenderer(fileDescriptor)
            val page = renderer.openPage(0)
            // With null clip and transform, the whole page is drawn into the full bitmap.
            val bitmap = Bitmap.createBitmap(400, 800, Bitmap.Config.ARGB_8888)
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
            scanViewModel.viewModelBitmap = bitmap
            // PDFs skip image validation and go straight to the pay-period or upload choice.
            checkWhatUploadActionToTake(isCompleted = false)
            page.close()
            renderer.close()
        } catch (e: Exception) {
            e.printStackTrace()
            recordScanOrUploadException("start_R2G_PDF_Flow: ${e.message}")
            showFailAlert()
        }
    }

    /**
     * Sends a non-fatal report, prefixed with the tag, to Crashlytics; the capture, picking and
     * upload error paths use it.
     */
    internal fun recordScanOrUploadException(msg: String) {
        FirebaseCrashlytics.getInstance()
            .recordException(Exception("$TAG: Scan Or Upload Error - msg = $msg"))
    }


    /**
     * ImageDecoder exists from API 28, so older versions use MediaStore.Images.Media.getBitmap.
     * Any exception is printed and turned into null.
     */
    private fun getBitmapFromUri(selectedPhotoUri: Uri): Bitmap? {
        try {
            return if (Build.VERSION.SDK_INT < 28) {
                MediaStore.Images.Media.getBitmap(
                    requireContext().contentResolver,
                    selectedPhotoUri
                )
            } else {
                val source =
                    ImageDecoder.createSource(requireContext().contentResolver, selectedPhotoUri)
                ImageDecoder.decodeBitmap(source)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Finishes the host activity; called when the picker is cancelled without data.
     */
    private fun goBack() {
        activity?.finish()
    }

    private fun getMimeType(context: Context, uri: Uri): String {
        val mimeType = if (ContentResolver.SCHEME_CONTENT == uri.scheme) {
            val cr: ContentResolver = context.contentResolver
            cr.getType(uri)
        } else {
            val fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri.toString())
            MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension.toLowerCase())
        }
        return mimeType ?: "image/*"
    }
}
