/*
 * Runs a multi-step camera scanning workflow. On resume it checks camera permission, picks the
 * remembered or first step, and sets up reactive pipelines that turn accepted detection frames
 * into stored per-step results. Frames from the view go through onNewDetectionResult and
 * validateStepResult into frameDataFlow, which saves an optional camera-frame page and then the
 * result, one frame at a time. Snapped pictures take a separate path through detectOrSkip and
 * saveTakenPictureUseCase. Both paths share stepsCache and end in goToNextStepOrShowResult, which
 * either advances to the next step or navigates with a FinishWorkflow.
 */
package io.gallero.sdk.ui.view.workflow

import android.graphics.Rect
import android.graphics.RectF
import androidx.annotation.VisibleForTesting
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.processors.PublishProcessor
import io.gallero.sdk.core.contourdetector.DetectionResult
import io.gallero.sdk.persistence.Page
import io.gallero.sdk.persistence.PageStorageProcessor
import io.gallero.sdk.ui.di.BackgroundTaskScheduler
import io.gallero.sdk.ui.di.UiScheduler
import io.gallero.sdk.ui.entity.workflow.BasicWorkflowStepResult
import io.gallero.sdk.ui.entity.workflow.ScanBarCodeWorkflowStep
import io.gallero.sdk.ui.entity.workflow.ScanDisabilityCertificateWorkflowStep
import io.gallero.sdk.ui.entity.workflow.ScanDocumentPageWorkflowStep
import io.gallero.sdk.ui.entity.workflow.ScanMachineReadableZoneWorkflowStep
import io.gallero.sdk.ui.entity.workflow.ScanPayFormWorkflowStep
import io.gallero.sdk.ui.entity.workflow.Workflow
import io.gallero.sdk.ui.entity.workflow.WorkflowStep
import io.gallero.sdk.ui.entity.workflow.WorkflowStepError
import io.gallero.sdk.ui.entity.workflow.WorkflowStepResult
import io.gallero.sdk.ui.utils.CrossViewStatePresenter
import io.gallero.sdk.ui.utils.events.Signal
import io.gallero.sdk.ui.utils.navigator.Navigator
import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase
import io.gallero.sdk.ui.view.interactor.RemovePageUseCase
import io.gallero.sdk.ui.view.interactor.SaveCameraFrameUseCase
import io.gallero.sdk.ui.view.interactor.SaveTakenPictureUseCase
import io.gallero.sdk.ui.view.interactor.WorkflowDetectionUseCase
import io.gallero.sdk.ui.view.workflow.camera.WorkflowFrameHandler
import io.gallero.sdk.util.log.LoggerProvider
import java.util.HashMap
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class WorkflowCameraPresenter @Inject constructor(
    @VisibleForTesting
    var checkCameraPermissionUseCase: CheckCameraPermissionUseCase?,
    private val saveTakenPictureUseCase: SaveTakenPictureUseCase,
    private val saveCameraFrameUseCase: SaveCameraFrameUseCase,
    private val workflowDetectionUseCase: WorkflowDetectionUseCase,
    private val removePageUseCase: RemovePageUseCase,
    private val navigator: Navigator,
    @BackgroundTaskScheduler private val backgroundTaskScheduler: Scheduler,
    @UiScheduler private val uiScheduler: Scheduler
    ) : CrossViewStatePresenter<IWorkflowCameraView.State, IWorkflowCameraView>(),
    IWorkflowCameraView.Listener {

    /**
     * Holds the resume pipelines and the error-delay timer. Pause, cancel and license-invalid call
     * clear(), which disposes them but leaves the container usable for the next resume.
     */
    private val subscriptions = CompositeDisposable()

    /**
     * first() is called on these steps once permission is granted, so an empty step list throws
     * NoSuchElementException at that point.
     */
    internal var workflow: Workflow = Workflow()
    /**
     * Shared by both capture paths: the current step plus results and frame geometry keyed by
     * step, all read and written through this one object.
     */
    internal val stepsCache = WorkflowStepsCache()

    /**
     * Receives frames that passed validation. In resume, frames that arrive faster than the
     * concatMap chain requests them are dropped, not buffered.
     */
    private val frameDataFlow = PublishProcessor.create<WorkflowFrameHandler.DetectedFrameData>()

    /**
     * Emitted from saveDetectionResult on the background thread and observed on the UI scheduler,
     * where the beep navigation happens.
     */
    private val beepFlow = PublishProcessor.create<Signal>()

    override fun resume(view: IWorkflowCameraView) {
        super.resume(view)
        view.setListener(this)

        // Only a presenter without a retained state seeds defaults and the configured flash and
        // shutter-sound values, so those setters must run before that first resume.
        if (state == null) {
            updateState(IWorkflowCameraView.State.DEFAULT)
            flashConfiguration?.let { configuration -> state?.flash?.onNext(configuration) }
            shutterSoundEnabledConfiguration?.let { configuration -> state?.shutterSoundEnabled?.onNext(configuration) }
        }

        // Each camera-open signal triggers a permission check. A denial also asks the navigator to
        // request permission, and either answer is published for the next subscription to act on.
        subscriptions.add(state!!.cameraOpened
            .flatMap { checkCameraPermissionUseCase?.checkCameraPermission() }
            .subscribe { isGranted ->
                if (!isGranted) {
                    navigator.navigate(NAVIGATE_REQUEST_CAMERA_PERMISSION)
                }
                state!!.cameraPermissionGranted.onNext(isGranted)
            })

        subscriptions.add(state!!.cameraPermissionGranted.filter { it }.subscribe {
            // A step already reached is kept, so a resume after pause continues there; only the
            // first grant falls back to the first workflow step.
            stepsCache.currentStep = stepsCache.currentStep ?: workflow.steps.first()
            state!!.currentStep.onNext(stepsCache.currentStep)
        })

        subscriptions.add(
            frameDataFlow
                .onBackpressureDrop()
                .concatMap { detectedFrameData ->
                    val step = detectedFrameData.workflowStepResult!!.step
                    // A step that wants a video-frame page saves a new camera frame only if it has
                    // no such page yet and does not also want a captured page. For example, a step
                    // wanting both, or one whose page is already stored, goes straight to
                    // saveDetectionResult.
                    if (step.wantsVideoFramePage
                        && (stepsCache.stepResults[step]?.videoFramePage != null
                                || step.wantsCapturedPage)) {
                        saveDetectionResult(step, detectedFrameData)
                    } else if (step.wantsVideoFramePage) {
                        saveCameraFrame(detectedFrameData)
                            .flatMap { page -> saveDetectionResult(step, detectedFrameData, page) }
                    } else {
                        saveDetectionResult(step, detectedFrameData)
                    }
                }
                .subscribeOn(backgroundTaskScheduler)
                .observeOn(uiScheduler)
                .retry { error ->
                    restartCurrentStep()
                    logger.logException(error)
                    true
                }
                .subscribe(
                    {},
                    { error ->
                        restartCurrentStep()
                        logger.logException(error)
                    }
                )
        )

        subscriptions.add(
            beepFlow
                .onBackpressureDrop()
                .subscribeOn(backgroundTaskScheduler)
                .observeOn(uiScheduler)
                .subscribe {
                    navigator.navigate(NAVIGATE_PLAY_BEEP)
                })

        // Emitted after the subscriptions exist, so the permission check above receives it.
        state!!.cameraOpened.onNext(Signal.signal())
    }

    override fun pause() {
        super.pause()
        // Signalled before clear(), while the view's state can still react to the camera closing.
        state!!.cameraClosed.onNext(Signal.signal())
        subscriptions.clear()
        checkCameraPermissionUseCase = null
    }

    override fun onCameraOpened() {
        // Clears the processing flag that storePageInDraftRepository raises before saving a
        // picture.
        state!!.pictureProcessing.onNext(false)
    }

    override fun onActivateCameraPermission() {
        navigator.navigate(NAVIGATE_CAMERA_PERMISSION_SETTINGS)
    }

    override fun onCancelClicked() {
        // Pages are deleted only when cleanup is enabled. Afterwards the in-flight picture save is
        // cancelled and the pipelines stop before the navigator leaves.
        if (cleanupOnCancel) {
            removeCachedPages()
        }
        saveTakenPictureSubscription?.dispose()
        subscriptions.clear()
        navigator.navigate(NAVIGATE_CANCEL_SNAPPING)
    }

    /**
     * Collects both the captured and the video-frame page of every step result. The removal
     * subscription is not added to subscriptions, so clear() in onCancelClicked does not dispose
     * it.
     */
    private fun removeCachedPages() {
        val pages = mutableListOf<Page>()
        stepsCache.stepResults.forEach { (_, result) ->
            result.capturedPage?.apply { pages.add(this) }
            result.videoFramePage?.apply { pages.add(this) }
        }

        removePageUseCase.removePages(pages)
            .subscribeOn(backgroundTaskScheduler)
            .observeOn(uiScheduler)
            .subscribe()
    }

    override fun onLicenseInvalid() {
        subscriptions.clear()
        navigator.navigate(NAVIGATE_CANCEL_LICENSE_INVALID)
    }

    override fun onFlashClicked() {
        // Inverts the current flash value; this throws if flash holds no value yet.
        state!!.flash.onNext(!state!!.flash.value!!)
    }

    override fun onNewDetectionResult(detectedFrameData: WorkflowFrameHandler.DetectedFrameData) {
        val detectedFrameStep = detectedFrameData.workflowStepResult!!.step
        val currentStep = stepsCache.currentStep
        // Frames for any step other than the current one are ignored, as are frames that arrive
        // before a step is chosen.
        if (currentStep != null && currentStep == detectedFrameStep) {
            validateStepResult(detectedFrameData)
        }
    }


    override fun onErrorDialogClosed() {
        state!!.errorProcessing.onNext(false)
    }

    /**
     * The work runs only when subscribed, which inside the resume concatMap happens on the
     * background scheduler. It emits a single signal and then completes.
     */
    internal fun saveDetectionResult(
        detectedFrameStep: WorkflowStep,
        detectedFrameData: WorkflowFrameHandler.DetectedFrameData,
        framePage: Page? = null
    ): Flowable<Signal> {
        return Flowable.create<Signal>({ source: FlowableEmitter<Signal> ->
            stepsCache.stepFrameData[detectedFrameStep] = StepFrameData(detectedFrameData)
            val submittedResult: WorkflowStepResult? = stepsCache.stepResults[detectedFrameStep]

            // A null submittedResult means this is the step's first result, so a beepable step
            // beeps once per step and not on every frame.
            if (submittedResult == null && isBeepableStep(detectedFrameStep)) {
                beepFlow.onNext(Signal())
            }

            // The new result replaces the old one but inherits its pages. For example, a step that
            // already has a video-frame page keeps it when a fresher frame result arrives.
            stepsCache.stepResults[detectedFrameStep] = detectedFrameData.workflowStepResult!!
                .apply {
                    if (submittedResult != null) {
                        capturedPage = submittedResult.capturedPage
                        videoFramePage = submittedResult.videoFramePage
                    }
                }

            // A freshly saved frame page overrides the inherited one.
            framePage?.let { stepsCache.stepResults[detectedFrameStep]!!.videoFramePage = it }
            // Steps that need a snapped picture stay current until pageSnapped; all other steps
            // advance as soon as a valid frame is saved.
            if (!detectedFrameStep.wantsCapturedPage) {
                goToNextStepOrShowResult()
            }
            source.onNext(Signal.signal())
            source.onComplete()
        }, BackpressureStrategy.DROP)
    }

    /**
     * wantsCapturedPage is tested first, so a step of any listed type that also wants a picture
     * never beeps.
     */
    private fun isBeepableStep(detectedFrameStep: WorkflowStep) = when {
        detectedFrameStep.wantsCapturedPage -> false
        detectedFrameStep is ScanMachineReadableZoneWorkflowStep -> true
        detectedFrameStep is ScanPayFormWorkflowStep -> true
        detectedFrameStep is ScanDisabilityCertificateWorkflowStep -> true
        detectedFrameStep is ScanBarCodeWorkflowStep -> true
        else -> false
    }

    /**
     * A null rect of interest falls back to the unit rect (0,0)-(1,1), meaning the whole frame in
     * normalized coordinates.
     */
    internal fun saveCameraFrame(detectedFrameData: WorkflowFrameHandler.DetectedFrameData) =
        saveCameraFrameUseCase.saveCameraFrame(
            detectedFrameData.frame,
            detectedFrameData.frameOrientation,
            detectedFrameData.frameWidth,
            detectedFrameData.frameHeight,
            imageScale,
            detectedFrameData.workflowStepResult!!.step.requiredAspectRatios,
            detectedFrameData.rectOfInterest ?: RectF(0f, 0f, 1f, 1f),
            documentImageSizeLimit
        )

    private fun validateStepResult(
        detectedFrameData: WorkflowFrameHandler.DetectedFrameData
    ) {
        // Document-page steps are accepted only on an OK detection, whatever their other flags,
        // and this check stops there.
        if (detectedFrameData.workflowStepResult!!.step is ScanDocumentPageWorkflowStep) {
            if (detectedFrameData.detectionResult == DetectionResult.OK) {
                frameDataFlow.onNext(detectedFrameData)
            }
            return
        }

        // Other steps need an OK detection when they want a picture. Otherwise they need their own
        // validation to return null, meaning no error.
        fun areConditionsSatisfied() = when {
            detectedFrameData.workflowStepResult!!.step.wantsCapturedPage ->
                detectedFrameData.detectionResult == DetectionResult.OK
            else ->
                detectedFrameData.workflowStepResult!!.step.workflowStepValidation(
                    detectedFrameData.workflowStepResult!!
                ) == null
        }

        if (areConditionsSatisfied()) {
            frameDataFlow.onNext(detectedFrameData)
        }
    }

    override fun pageSnapped(image: ByteArray, imageOrientation: Int) {
        val step = stepsCache.currentStep
        // The null check on wantsCapturedPage only guards a null step. With no current step,
        // goToNextStepOrShowResult finds index -1 and selects the first step when the list is not
        // empty.
        if (step?.wantsCapturedPage != null && step.wantsCapturedPage) {
            storePageInDraftRepository(image, imageOrientation)
        } else {
            goToNextStepOrShowResult()
        }
    }

    override fun cameraPermissionGranted() {
        state?.cameraPermissionGranted?.onNext(true)
    }

    override fun cameraPermissionDenied() {
        state?.cameraPermissionGranted?.onNext(false)
    }

    /**
     * Allows at most one picture save at a time: a new snap disposes the previous one.
     */
    private var saveTakenPictureSubscription: Disposable? = null

    private fun storePageInDraftRepository(
        image: ByteArray,
        imageOrientation: Int
    ) {
        state!!.pictureProcessing.onNext(true)

        saveTakenPictureSubscription?.dispose()
        // The first stage stores the detection result, keeping any pages already saved for the
        // step, and then saves the image with the step's aspect ratios and the stored rect of
        // interest.
        saveTakenPictureSubscription = detectOrSkip(image, imageOrientation)
            .flatMap { workflowStepResult ->
                stepsCache.currentStepResult().let {
                    if (it == null) {
                        stepsCache.stepResults[stepsCache.currentStep!!] = workflowStepResult
                    } else {
                        workflowStepResult.capturedPage = it.capturedPage
                        workflowStepResult.videoFramePage = it.videoFramePage
                        stepsCache.stepResults[stepsCache.currentStep!!] = workflowStepResult
                    }
                }
                saveTakenPictureUseCase.saveTakenPicture(
                    image,
                    imageOrientation,
                    imageScale,
                    stepsCache.currentStep!!.requiredAspectRatios,
                    stepsCache.currentStepFrameData()?.rectOfInterest ?: RectF(0f, 0f, 1f, 1f),
                    documentImageSizeLimit
                )
            }
            .subscribeOn(backgroundTaskScheduler)
            .observeOn(uiScheduler)
            .subscribe({ page ->

                stepsCache.currentStepResult().let {
                    // On success the captured page is attached to the current step's result, or a
                    // BasicWorkflowStepResult is created if no result is stored.
                    if (it == null) {
                        stepsCache.stepResults[stepsCache.currentStep!!] =
                            BasicWorkflowStepResult(stepsCache.currentStep!!, page)
                    } else {
                        it.capturedPage = page
                        stepsCache.stepResults[stepsCache.currentStep!!] = it
                    }
                }
                state!!.pictureProcessing.onNext(false)
                goToNextStepOrShowResult()
            }, { error ->
                if (error is WorkflowDetectionUseCase.InvalidDetectionResult) {
                    // Invalid detections show an error. Toast mode clears the flag automatically
                    // after the delay, while dialog mode waits for onErrorDialogClosed. Any error
                    // restarts the step.
                    state!!.errorProcessing.onNext(true)
                    if (error.workflowStepError.showMode == WorkflowStepError.ShowMode.TOAST) {
                        disableErrorProcessingWithDelay()
                    }
                    state!!.workflowStepError.onNext(error.workflowStepError)
                }
                restartCurrentStep()
                logger.logException(error)
            })
    }

    private fun disableErrorProcessingWithDelay() {
        // Flowable.timer runs on RxJava's default computation scheduler, and adding it to
        // subscriptions lets pause cancel a pending reset.
        subscriptions.add(
            Flowable.timer(ERROR_PROCESSING_DELAY_IN_SECONDS, TimeUnit.SECONDS)
                .subscribe { state!!.errorProcessing.onNext(false) }
        )
    }

    private fun detectOrSkip(
        image: ByteArray,
        imageOrientation: Int
    ): Single<out WorkflowStepResult> {
        // Steps that want a picture run detection against the normalized finder rect. The other
        // branch needs a result already stored for the current step.
        return if (stepsCache.currentStep!!.wantsCapturedPage) {
            workflowDetectionUseCase.detect(
                stepsCache.currentStep!!,
                image,
                imageOrientation,
                calculateFinderRectF()
            )
        } else {
            Single.just(stepsCache.currentStepResult()!!)
        }
    }

    /**
     * Deletes the step's pages in the background, drops its result and geometry, and re-emits the
     * same step so the view starts it over. currentStep must not be null.
     */
    private fun restartCurrentStep() {
        state!!.pictureProcessing.onNext(false)

        stepsCache.currentStepResult()?.let {
            it.videoFramePage?.apply {
                removePageUseCase.removePage(this)
                    .subscribeOn(backgroundTaskScheduler)
                    .observeOn(uiScheduler)
                    .subscribe()
            }

            it.capturedPage?.apply {
                removePageUseCase.removePage(this)
                    .subscribeOn(backgroundTaskScheduler)
                    .observeOn(uiScheduler)
                    .subscribe()
            }
        }
        stepsCache.stepResults.remove(stepsCache.currentStep!!)
        stepsCache.stepFrameData.remove(stepsCache.currentStep!!)
        state!!.currentStep.onNext(stepsCache.currentStep)
    }

    /**
     * Turns the finder rect from frame pixels into fractions of the frame as displayed. Example: a
     * 1920x1080 frame at orientation 90 becomes 1080 wide and 1920 high, so left 108 gives 0.1 and
     * top 480 gives 0.25. Returns null when no geometry or finder rect is stored.
     */
    private fun calculateFinderRectF(): RectF? {
        stepsCache.currentStepFrameData()?.let {
            if (it.finderRect != null) {
                val finderRect = it.finderRect!!

                var frameWidth = it.frameWidth
                var frameHeight = it.frameHeight

                // a rotated frame has its width and height swapped
                if (it.frameOrientation % 180 != 0) {
                    val tmp = frameWidth
                    frameWidth = frameHeight
                    frameHeight = tmp
                }
                val floatFrameWidth = frameWidth.toFloat()
                val floatFrameHeight = frameHeight.toFloat()

                return RectF(
                    finderRect.left / floatFrameWidth,
                    finderRect.top / floatFrameHeight,
                    finderRect.right / floatFrameWidth,
                    finderRect.bottom / floatFrameHeight
                )
            }
        }
        return null
    }

    private fun goToNextStepOrShowResult() {
        // Uses equals to locate the step. At the last index the workflow finishes instead of
        // advancing.
        val currentStepIndex = workflow.steps.indexOfFirst {
            it == stepsCache.currentStep
        }

        if (currentStepIndex != workflow.steps.lastIndex) {
            stepsCache.currentStep = workflow.steps[currentStepIndex + 1]
            state!!.currentStep.onNext(stepsCache.currentStep)
        } else
            navigator.navigate(FinishWorkflow(
                workflow,
                workflow.steps
                    .mapNotNull { step -> stepsCache.stepResults[step] }
            ))
    }

    /**
     * Null means not configured; resume then leaves the default state's flash and shutter-sound
     * values unchanged.
     */
    private var flashConfiguration: Boolean? = null
    private var shutterSoundEnabledConfiguration: Boolean? = null
    /**
     * Passed to both the camera-frame save and the snapped-picture save.
     */
    private var imageScale: Float = 1.0f
    /**
     * When true, cancelling deletes every page stored for the workflow.
     */
    private var cleanupOnCancel: Boolean = true

    /**
     * Starts from the default storage configuration's limit and is passed to both save use cases.
     */
    private var documentImageSizeLimit: PageStorageProcessor.Configuration.Size =
        PageStorageProcessor.Configuration.DEFAULT().documentImageSizeLimit

    /**
     * Read only when resume creates a new state, so a call after that has no effect on the current
     * state.
     */
    fun setFlashEnabled(flashEnabled: Boolean) {
        flashConfiguration = flashEnabled
    }

    fun setShutterSoundEnabled(shutterSoundEnabled: Boolean) {
        shutterSoundEnabledConfiguration = shutterSoundEnabled
    }

    fun setImageScale(imageScale: Float) {
        this.imageScale = imageScale
    }

    fun setDocumentImageSizeLimit(documentImageSizeLimit: PageStorageProcessor.Configuration.Size) {
        this.documentImageSizeLimit = documentImageSizeLimit
    }

    fun setCleanupOnCancel(cleanupOnCancel: Boolean) {
        this.cleanupOnCancel = cleanupOnCancel
    }

    /**
     * Navigation payload for the final step: the workflow together with its collected step
     * results.
     */
    data class FinishWorkflow(
        val workflow: Workflow,
        val workflowResults: List<WorkflowStepResult>
    )


    /**
     * Keys passed to the navigator for each navigation request.
     */
    companion object {
        const val NAVIGATE_CANCEL_SNAPPING = "NAVIGATE_CANCEL_SNAPPING"
        const val NAVIGATE_CLOSE_SNAPPING = "NAVIGATE_CLOSE_SNAPPING"
        const val NAVIGATE_CAMERA_PERMISSION_SETTINGS = "NAVIGATE_CAMERA_PERMISSION_SETTINGS"
        const val NAVIGATE_CANCEL_LICENSE_INVALID = "NAVIGATE_CANCEL_LICENSE_INVALID"
        const val NAVIGATE_REQUEST_CAMERA_PERMISSION = "NAVIGATE_REQUEST_CAMERA_PERMISSION"
        const val NAVIGATE_PLAY_BEEP = "NAVIGATE_PLAY_BEEP"

        /**
         * Seconds a toast-mode error keeps errorProcessing true.
         */
        const val ERROR_PROCESSING_DELAY_IN_SECONDS = 2L
    }

    private val logger = LoggerProvider.getLogger()

    /**
     * Step lookups in both maps rely on WorkflowStep's equals and hashCode.
     */
    data class WorkflowStepsCache(
        var currentStep: WorkflowStep? = null,
        val stepResults: HashMap<WorkflowStep, WorkflowStepResult> = hashMapOf(),
        val stepFrameData: HashMap<WorkflowStep, StepFrameData> = hashMapOf()
    ) {
        // Returns null while no step is selected, because no result is ever stored under a null
        // key.
        fun currentStepResult(): WorkflowStepResult? {
            return stepResults[currentStep]
        }

        fun currentStepFrameData(): StepFrameData? {
            return stepFrameData[currentStep]
        }
    }

    /**
     * A snapshot of frame geometry copied from DetectedFrameData, so it outlives the frame and can
     * later be used for the finder rect and picture cropping.
     */
    data class StepFrameData(
        val frameOrientation: Int = 0,
        val frameWidth: Int = 0,
        val frameHeight: Int = 0,
        val finderRect: Rect? = null,
        val rectOfInterest: RectF? = null
    ) {
        constructor(detectedFrameData: WorkflowFrameHandler.DetectedFrameData) : this(
            detectedFrameData.frameOrientation,
            detectedFrameData.frameWidth,
            detectedFrameData.frameHeight,
            detectedFrameData.finderRect,
            detectedFrameData.rectOfInterest
        )
    }
}
