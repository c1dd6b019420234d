/*
 * Drives a camera snapping screen: the setters record configuration, and the first resume builds
 * the view state and seeds it with any values that were set. Resume wires a permission check to
 * each cameraOpened signal and a timer that hides the startup message, then emits cameraOpened.
 * Each snapped picture is saved on the background scheduler, optionally filtered, and added to the
 * shared snappedPages list on the UI scheduler. Page limits and the multi-page flag decide whether
 * snapping goes on or closes with the collected pages. Pause, cancel, license failure and saving
 * all clear the resume-time subscriptions.
 */
package io.gallero.sdk.ui.view.camera

import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.gallero.sdk.persistence.Page
import io.gallero.sdk.persistence.PageStorageProcessor
import io.gallero.sdk.process.ImageFilterType
import io.gallero.sdk.ui.di.BackgroundTaskScheduler
import io.gallero.sdk.ui.di.UiScheduler
import io.gallero.sdk.ui.utils.CrossViewStatePresenter
import io.gallero.sdk.ui.utils.events.Signal
import io.gallero.sdk.ui.utils.navigator.Navigator
import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase
import io.gallero.sdk.ui.view.interactor.FilterDocumentPageUseCase
import io.gallero.sdk.ui.view.interactor.SaveTakenPictureUseCase
import io.gallero.sdk.util.log.Logger
import io.gallero.sdk.util.log.LoggerProvider
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Also acts as the view's listener, and every handler reads state through state!!, so each one
 * relies on resume having run at least once.
 */
class CameraPresenter @Inject constructor(
        var checkCameraPermissionUseCase: CheckCameraPermissionUseCase?,
        private val saveTakenPictureUseCase: SaveTakenPictureUseCase,
        private val filterDocumentPageUseCase: FilterDocumentPageUseCase,
        private val navigator: Navigator,
        @BackgroundTaskScheduler private val backgroundTaskScheduler: Scheduler,
        @UiScheduler private val uiScheduler: Scheduler
) : CrossViewStatePresenter<ICameraView.State, ICameraView>(), ICameraView.Listener {

    companion object {

        const val NAVIGATE_CAMERA_PERMISSION_SETTINGS: String = "NAVIGATE_CAMERA_PERMISSION_SETTINGS"
        const val NAVIGATE_REQUEST_CAMERA_PERMISSION: String = "NAVIGATE_REQUEST_CAMERA_PERMISSION"
        const val NAVIGATE_CANCEL_LICENSE_INVALID: String = "NAVIGATE_CANCEL_LICENSE_INVALID"
        const val NAVIGATE_CANCEL_SNAPPING: String = "NAVIGATE_CANCEL_SNAPPING"
        const val NAVIGATE_CLOSE_SNAPPING: String = "NAVIGATE_CLOSE_SNAPPING"

        const val STARTUP_MASSAGE_INTERVAL = 5L
    }

    /**
     * Navigation payload carrying the pages snapped so far; it holds an empty list when built
     * without arguments.
     */
    data class CloseSnapping(
            val snappedPages: List<Page> = emptyList()
    )

    /**
     * These fields stay null until their setter runs, and a null value leaves the matching default
     * in the state unchanged.
     */
    private var flashConfiguration: Boolean? = null
    private var multiPageConfiguration: Boolean? = null
    private var autoSnappingConfiguration: Boolean? = null
    private var shutterSoundEnabledConfiguration: Boolean? = null
    private var maxNumberOfPagesConfiguration: Int? = null
    private var imageFilterType: ImageFilterType? = null
    /**
     * Read on every save, so a change takes effect from the next snapped picture.
     */
    private var imageScale = 1.0f
    private var documentImageSizeLimit: PageStorageProcessor.Configuration.Size =
        PageStorageProcessor.Configuration.DEFAULT().documentImageSizeLimit

    /**
     * Holds the resume-time subscriptions; once it is cleared, they exist again only after the
     * next resume.
     */
    internal val subscriptions = CompositeDisposable()
    /**
     * Kept outside subscriptions so that a newer snap or a cancel can dispose of a save that is
     * still running.
     */
    private var saveTakenPictureSubscription: Disposable? = null

    private val logger: Logger = LoggerProvider.getLogger()

    override fun resume(view: ICameraView) {
        super.resume(view)
        view.setListener(this)

        // Only the first resume creates the state and copies the configuration into it, so setters
        // called after that do not reach the existing state.
        if (state == null) {
            updateState(ICameraView.State.DEFAULT)

            flashConfiguration?.let { flashConfig ->
                state!!.flash.onNext(flashConfig)
            }
            multiPageConfiguration?.let { multiPageConfig ->
                state!!.multiPage.onNext(multiPageConfig)
            }
            autoSnappingConfiguration?.let { autoSnappingConfig ->
                state!!.autoSnapping.onNext(autoSnappingConfig)
            }
            shutterSoundEnabledConfiguration?.let { shutterSoundEnabledConfig ->
                state!!.shutterSoundEnabled.onNext(shutterSoundEnabledConfig)
            }
        }

        // Every cameraOpened signal runs the permission check; a false result also navigates to
        // the permission request, and either result is then pushed into cameraPermissionGranted.
        subscriptions.add(
            state!!.cameraOpened
                .flatMap {
                    checkCameraPermissionUseCase?.checkCameraPermission()
                }
                .subscribe { granted ->
                    if (granted == false) {
                        navigator.navigate(NAVIGATE_REQUEST_CAMERA_PERMISSION)
                    }
                    state!!.cameraPermissionGranted.onNext(granted)
                }
        )

        // On each grant the startup message is hidden at once, and a nested subscription then
        // resets any later true value to false after STARTUP_MASSAGE_INTERVAL seconds; each grant
        // adds one more such subscription.
        subscriptions.add(
            state!!.cameraPermissionGranted
                .filter { it }
                .subscribe {
                    // reset startup message if permission granted
                    state!!.showStartupMessage.onNext(false)

                    subscriptions.add(
                        state!!.showStartupMessage
                            .filter { it }
                            .delay(STARTUP_MASSAGE_INTERVAL, TimeUnit.SECONDS)
                            .subscribe {
                                state!!.showStartupMessage.onNext(false)
                            }
                    )
                }
        )

        // Emitted after both subscriptions exist, so the permission check reacts to it at once.
        state!!.cameraOpened.onNext(Signal.signal())
    }

    override fun pause() {
        super.pause()
        // The closing signal goes out before the resume-time subscriptions are dropped.
        state!!.cameraClosed.onNext(Signal.signal())
        subscriptions.clear()
        checkCameraPermissionUseCase = null
    }

    override fun onCameraOpened() {
        state!!.pictureProcessing.onNext(false)
    }

    override fun onActivateCameraPermission() {
        navigator.navigate(NAVIGATE_CAMERA_PERMISSION_SETTINGS)
    }

    override fun onCancelClicked() {
        subscriptions.clear()
        saveTakenPictureSubscription?.dispose()
        navigator.navigate(NAVIGATE_CANCEL_SNAPPING)
    }

    override fun onLicenseInvalid() {
        subscriptions.clear()
        navigator.navigate(NAVIGATE_CANCEL_LICENSE_INVALID)
    }

    override fun onAutoSnappingClicked() {
        // Flips the subject's current value, so the subject must already hold one.
        state!!.autoSnapping.onNext(!state!!.autoSnapping.value as Boolean)
    }

    override fun onMultiPageClicked() {
        state!!.multiPage.onNext(!state!!.multiPage.value as Boolean)
    }

    override fun onFlashClicked() {
        state!!.flash.onNext(!state!!.flash.value as Boolean)
    }

    override fun onSavePagesClicked() {
        // Drops the resume-time subscriptions before leaving with every page collected so far.
        subscriptions.clear()
        navigator.navigate(CloseSnapping(state!!.snappedPages))
    }

    override fun pageSnapped(image: ByteArray, imageOrientation: Int) {
        // Blocks further processing until the save pipeline resets this flag on error or when more
        // pages are allowed.
        state!!.pictureProcessing.onNext(true)
        storePageInDraftRepository(image, imageOrientation)
    }

    override fun cameraPermissionGranted() {
        state!!.cameraPermissionGranted.onNext(true)
    }

    override fun cameraPermissionDenied() {
        state!!.cameraPermissionGranted.onNext(false)
    }

    private fun storePageInDraftRepository(image: ByteArray, imageOrientation: Int) {
        // Disposing of the previous save means that only the newest snap of overlapping ones gets
        // added.
        saveTakenPictureSubscription?.dispose()
        saveTakenPictureSubscription = saveTakenPictureUseCase.saveTakenPicture(image, imageOrientation, imageScale, documentImageSizeLimit = documentImageSizeLimit)
            .flatMap { page -> imageFilterType?.let { filterDocumentPageUseCase.applyFilter(page, it) } ?: Single.just(page) }
            .subscribeOn(backgroundTaskScheduler)
            .observeOn(uiScheduler)
            .subscribe({ page ->
                state!!.snappedPages.add(page)

                // In multi-page mode with a maximum of 3, the third page closes snapping; without
                // a maximum, only the count is updated. Single-page mode closes after the first
                // page.
                if (state!!.multiPage.value as Boolean) {
                    if (maxNumberOfPagesConfiguration != null && state!!.snappedPages.size >= maxNumberOfPagesConfiguration!!) {
                        navigator.navigate(CloseSnapping(state!!.snappedPages))
                    } else {
                        state!!.pictureProcessing.onNext(false)
                        state!!.snappedPagesCount.onNext(state!!.snappedPages.size)
                    }
                } else {
                    navigator.navigate(CloseSnapping(state!!.snappedPages))
                }
            }, { error ->
                state!!.pictureProcessing.onNext(false)
                logger.logException(error)
            })
    }

    /**
     * This setter and the other three flag setters take effect only if they are called before the
     * first resume, because their values are read only while the state is being created.
     */
    fun setAutoSnappingEnabled(autoSnappingEnabled: Boolean) {
        autoSnappingConfiguration = autoSnappingEnabled
    }

    fun setImageFilterType(imageFilterType: ImageFilterType) {
        this.imageFilterType = imageFilterType
    }

    fun setFlashEnabled(flashEnabled: Boolean) {
        flashConfiguration = flashEnabled
    }

    fun setShutterSoundEnabled(shutterSoundEnabled: Boolean) {
        shutterSoundEnabledConfiguration = shutterSoundEnabled
    }

    fun setMultiPageEnabled(multiPageEnabled: Boolean) {
        multiPageConfiguration = multiPageEnabled
    }

    /**
     * Applied at save time, and only in multi-page mode.
     */
    fun setMaxNumberOfPages(maxNumberOfPages: Int) {
        maxNumberOfPagesConfiguration = maxNumberOfPages
    }

    fun setImageScale(imageScale: Float) {
        this.imageScale = imageScale
    }

    /**
     * Passed to the save call for each picture taken after this is set.
     */
    fun setDocumentImageSizeLimit(documentImageSizeLimit: PageStorageProcessor.Configuration.Size){
        this.documentImageSizeLimit = documentImageSizeLimit
    }
}
