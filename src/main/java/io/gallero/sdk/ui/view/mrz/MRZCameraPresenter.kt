/*
 * Drives the MRZ camera screen: it holds reactive screen state, checks camera permission whenever
 * the camera opens, and maps scanner results and button clicks to navigation events. resume
 * creates the default state on first attach and applies any flash setting stored earlier, then
 * subscribes the permission check before emitting cameraOpened so the check receives that signal.
 * pause emits cameraClosed and clears subscriptions, so the next resume subscribes again.
 * Successful recognitions are also recorded in the scanning session.
 */
package io.gallero.sdk.ui.view.mrz

import io.reactivex.disposables.CompositeDisposable
import io.gallero.mrzscanner.model.MRZRecognitionResult
import io.gallero.sdk.SdkLicenseError
import io.gallero.sdk.camera.FrameHandlerResult
import io.gallero.sdk.ui.utils.CrossViewStatePresenter
import io.gallero.sdk.ui.utils.events.Signal
import io.gallero.sdk.ui.utils.navigator.Navigator
import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase
import javax.inject.Inject

class MRZCameraPresenter @Inject constructor(
    var checkCameraPermissionUseCase: CheckCameraPermissionUseCase?,
    private val navigator: Navigator,
    private val mrzScanningSession: MrzScanningSession
) : CrossViewStatePresenter<IMRZCameraView.State, IMRZCameraView>(), IMRZCameraView.Listener {

    /**
     * Null means no flash setting was given; otherwise it is pushed into the flash subject once,
     * when resume creates the state.
     */
    private var flashConfiguration: Boolean? = null
    /**
     * Subscriptions and disposables.
     */
    private val subscriptions = CompositeDisposable()

    override fun resume(view: IMRZCameraView) {
        super.resume(view)
        view.setListener(this)

        // Defaults and the stored flash setting are applied only while no state exists yet; later
        // resumes keep the existing state.
        if (state == null) {
            updateState(IMRZCameraView.State.DEFAULT)
            flashConfiguration?.let {
                state!!.flash.onNext(it)
            }
        }

        // should the permission be requested?
        subscriptions.add(
            state!!.cameraOpened
                .flatMap { checkCameraPermissionUseCase?.checkCameraPermission() }
                .subscribe { hasCameraPermission ->
                    if (!hasCameraPermission) {
                        navigator.navigate(NAVIGATE_REQUEST_CAMERA_PERMISSION)
                    }
                    // The permission result goes into state whether granted or not, so the view
                    // can react to both cases.
                    state!!.cameraPermissionGranted.onNext(hasCameraPermission)
                })

        // notify the camera is opened:
        state!!.cameraOpened.onNext(Signal.signal())
    }

    override fun pause() {
        super.pause()
        // notify the camera is closed:
        state!!.cameraClosed.onNext(Signal.signal())
        subscriptions.clear()
        checkCameraPermissionUseCase = null
    }

    /**
     * Navigates to the camera permission settings.
     */
    override fun onActivateCameraPermission() {
        navigator.navigate(NAVIGATE_CAMERA_PERMISSION_SETTINGS)
    }

    override fun onCameraOpened() {

    }

    override fun onCancelClicked() {
        // Clearing subscriptions first stops the permission stream from navigating after the
        // cancel.
        subscriptions.clear()
        navigator.navigate(NAVIGATE_CANCEL_SNAPPING)
    }

    override fun onFlashClicked() {
        // Emits the negation of the current flash value, so true becomes false and false becomes
        // true.
        state!!.flash.onNext(!state!!.flash.value)
    }

    override fun mrzCodeScanned(result: FrameHandlerResult<MRZRecognitionResult?, SdkLicenseError?>) {
        if (result is FrameHandlerResult.Success) {
            val res: MRZRecognitionResult? = (result as FrameHandlerResult.Success<MRZRecognitionResult?>).value
            // Null or unsuccessful results cause no navigation and are not recorded.
            if (res != null && res.recognitionSuccessful) {
                mrzScanningSession.pushNewMrzScanningResult(res)
                navigator.navigate(MRZCodeScanned(res))
            }
        } else if (result is FrameHandlerResult.Failure) {
            //License failed!!!
            subscriptions.clear()
            // A failure result carries a license error; subscriptions are cleared before leaving
            // so the permission stream no longer navigates.
            navigator.navigate(NAVIGATE_CANCEL_LICENSE_INVALID)
        }
    }

    override fun cameraPermissionGranted() {
        state!!.cameraPermissionGranted.onNext(true)
    }

    override fun cameraPermissionDenied() {
        state!!.cameraPermissionGranted.onNext(false)
    }

    data class MRZCodeScanned(val mrzRecognitionResult: MRZRecognitionResult)

    /**
     * Only takes effect if called before resume creates the state, since the value is read nowhere
     * else.
     */
    fun setFlashEnabled(flashEnabled: Boolean) {
        this.flashConfiguration = flashEnabled
    }

    companion object {
        const val NAVIGATE_CANCEL_SNAPPING = "NAVIGATE_CANCEL_SNAPPING"
        const val NAVIGATE_CANCEL_LICENSE_INVALID = "NAVIGATE_CANCEL_LICENSE_INVALID"
        const val NAVIGATE_REQUEST_CAMERA_PERMISSION = "NAVIGATE_REQUEST_CAMERA_PERMISSION"
        const val NAVIGATE_CAMERA_PERMISSION_SETTINGS = "NAVIGATE_CAMERA_PERMISSION_SETTINGS"
    }
}
