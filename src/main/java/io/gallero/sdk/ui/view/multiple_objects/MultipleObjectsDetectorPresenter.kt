/*
 * Presenter for a camera screen that snaps several objects, works out camera permission, runs
 * detection and saving, and sends the view to other screens. On the first resume, resume builds a
 * default state and applies any flash, batch or shutter settings. Each resume then subscribes the
 * permission check to cameraOpened and emits that signal. A snapped image is detected and saved on
 * the background scheduler. The pages are added on the UI scheduler, and then batch mode either
 * goes on or the collected pages go to save. Pause, cancel, license failure and save clear the
 * shared subscriptions.
 */
package io.gallero.sdk.ui.view.multiple_objects

import io.reactivex.Scheduler
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.gallero.sdk.persistence.Page
import io.gallero.sdk.ui.di.BackgroundTaskScheduler
import io.gallero.sdk.ui.di.UiScheduler
import io.gallero.sdk.ui.utils.CrossViewStatePresenter
import io.gallero.sdk.ui.utils.events.Signal
import io.gallero.sdk.ui.utils.navigator.Navigator
import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase
import io.gallero.sdk.ui.view.interactor.DetectSaveMultipleObjectsUseCase
import io.gallero.sdk.util.log.Logger
import io.gallero.sdk.util.log.LoggerProvider
import javax.inject.Inject

/**
 * MultipleObjectsDetectorPresenter handles the events of -MultipleObjectsDetectorView- and triggers the navigation.
 */
class MultipleObjectsDetectorPresenter @Inject constructor(var checkCameraPermissionUseCase: CheckCameraPermissionUseCase?,
                                                           private val detectSaveMultipleObjectsUseCase: DetectSaveMultipleObjectsUseCase,
                                                           private val navigator: Navigator,
                                                           @BackgroundTaskScheduler private val backgroundTaskScheduler: Scheduler,
                                                           @UiScheduler private val uiScheduler: Scheduler) : CrossViewStatePresenter<IMultipleObjectsDetectorView.State, MultipleObjectsDetectorView>(), IMultipleObjectsDetectorView.Listener{

    /**
     * Null means not set, and the state's default is kept. Flash, batch and shutter are copied
     * into the state only when resume creates it, so they must be set before the first resume. The
     * maximum is read each time a detection result arrives.
     */
    private var flashConfiguration: Boolean? = null
    private var batchConfiguration: Boolean? = null
    private var shutterSoundEnabledConfiguration: Boolean? = null
    private var maxNumberOfScannedObjectsConfiguration: Int? = null

    companion object {
        const val MULTIPLE_DETECTOR_NAVIGATE_REQUEST_CAMERA_PERMISSION = "MULTIPLE_DETECTOR_NAVIGATE_REQUEST_CAMERA_PERMISSION"
        const val MULTIPLE_DETECTOR_NAVIGATE_CAMERA_PERMISSION_SETTINGS = "MULTIPLE_DETECTOR_NAVIGATE_CAMERA_PERMISSION_SETTINGS"
        const val MULTIPLE_DETECTOR_NAVIGATE_CANCEL_SNAPPING = "MULTIPLE_DETECTOR_NAVIGATE_CANCEL_SNAPPING"
        const val MULTIPLE_DETECTOR_NAVIGATE_CANCEL_LICENSE_INVALID = "MULTIPLE_DETECTOR_NAVIGATE_CANCEL_LICENSE_INVALID"

        data class SaveAndFinishSnapping(val snappedObjects: List<Page> = emptyList())
    }

    /**
     * Holds the one pending detection and is kept apart from subscriptions, so clearing those does
     * not cancel a detection in flight.
     */
    private var saveDetectedObjectsSubscription: Disposable? = null
    private val subscriptions: CompositeDisposable = CompositeDisposable()
    private val logger: Logger = LoggerProvider.getLogger()


    override fun resume(view: MultipleObjectsDetectorView) {
        super.resume(view)
        view.listener = this
        // State is built only once, so snapped objects and toggles survive a pause and later
        // resume.
        if (state == null) {
            updateState(IMultipleObjectsDetectorView.State.DEFAULT)
            flashConfiguration?.let { state.flash.onNext(it) }
            batchConfiguration?.let { state.batch.onNext(it) }
            shutterSoundEnabledConfiguration?.let { state.shutterSoundEnabled.onNext(it) }
        }

        //on camera opened -> check permission and publish the result to the state
        subscriptions.add(state.cameraOpened.flatMap {
            checkCameraPermissionUseCase?.checkCameraPermission()
        }.subscribe {
            // When permission is denied, navigation to the permission request happens before false
            // is published.
            if (!it) {
                navigator.navigate(MULTIPLE_DETECTOR_NAVIGATE_REQUEST_CAMERA_PERMISSION)
            }
            state.cameraPermissionGranted.onNext(it)

        })

        state.cameraOpened.onNext(Signal.signal())
    }

    override fun pause() {
        state.cameraClosed.onNext(Signal.signal())
        // Drops the permission subscription. The next resume adds a new one.
        subscriptions.clear()
        super.pause()
    }

    override fun onCameraOpened() {
        state.pictureProcessing.onNext(false)
    }

    override fun onCancelClicked() {
        subscriptions.clear()
        navigator.navigate(MULTIPLE_DETECTOR_NAVIGATE_CANCEL_SNAPPING)
    }

    override fun onLicenseInvalid() {
        subscriptions.clear()
        navigator.navigate(MULTIPLE_DETECTOR_NAVIGATE_CANCEL_LICENSE_INVALID)
    }

    override fun onBatchModeClicked() {
        // The !! throws if batch holds no current value.
        state.batch.onNext(!state.batch.value!!)
    }

    override fun onFlashClicked() {
        state.flash.onNext(!state.flash.value!!)
    }

    override fun onSaveClicked() {
        subscriptions.clear()
        navigator.navigate(SaveAndFinishSnapping(state.snappedObjects))
    }

    override fun imageSnapped(image: ByteArray, imageOrientation: Int) {
        // Stays true after a successful result that navigates to save. It is reset only when
        // batching goes on or on error.
        state.pictureProcessing.onNext(true)
        // Disposing the earlier request means that only the latest snap's pages are added.
        saveDetectedObjectsSubscription?.let { it.dispose() }

        saveDetectedObjectsSubscription = detectSaveMultipleObjectsUseCase.detectAndSave(image, imageOrientation).subscribeOn(backgroundTaskScheduler)
                .observeOn(uiScheduler)
                .subscribe({ pages ->
                    state.snappedObjects.addAll(pages)

                    // For example, with a maximum of 5 and 3 stored objects, a result of 2 pages
                    // gives size 5. Since 5 < 5 is false, the session saves. With no maximum,
                    // scanning is always possible.
                    val isStillScanningPossible = maxNumberOfScannedObjectsConfiguration?.let {
                        state.snappedObjects.size < it
                    } ?: true

                    // Outside batch mode, any successful result ends the session, whatever the
                    // count.
                    if (state.batch.value!! && isStillScanningPossible) {
                        state.pictureProcessing.onNext(false)
                        state.snappedObjectsCount.onNext(state.snappedObjects.size)
                    } else {
                        navigator.navigate(SaveAndFinishSnapping(state.snappedObjects))
                    }
                }, {
                    // On failure nothing is added, and snapping is enabled again.
                    state.pictureProcessing.onNext(false)
                    logger.logException(it)
                })
    }

    override fun onActivateCameraPermission() {
        navigator.navigate(MULTIPLE_DETECTOR_NAVIGATE_CAMERA_PERMISSION_SETTINGS)
    }

    override fun cameraPermissionGranted() {
        // Permission results reported by the view only update the state. They never navigate,
        // unlike the check in resume.
        state.cameraPermissionGranted.onNext(true)
    }

    override fun cameraPermissionDenied() {
        state.cameraPermissionGranted.onNext(false)
    }

    /**
     * Enable the flash of the camera.
     */
    fun setFlashEnabled(enabled: Boolean) {
        flashConfiguration = enabled
    }

    /**
     * Enable the batch mode of the camera.
     * In batch mode snapping goes on after each picture until the maximum number of objects is reached.
     */
    fun setBatchEnabled(enabled: Boolean) {
        // Like the other setters, this only stores the value. It has no effect if the state
        // already exists.
        this.batchConfiguration = enabled
    }

    /**
     * Enable the shutter sound.
     */
    fun setShutterSoundEnabled(enabled: Boolean) {
        this.shutterSoundEnabledConfiguration = enabled
    }

    /**
     * Define how many objects can be scanned.
     */
    fun setMaxScannedObjects(maxScannedObjects: Int)  {
        maxNumberOfScannedObjectsConfiguration = maxScannedObjects
    }
}
