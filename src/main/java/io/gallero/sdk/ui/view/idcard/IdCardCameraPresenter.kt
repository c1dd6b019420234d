/*
 * Connects the ID card camera view to permission checks, navigation and the scanning session. On
 * resume it creates the default state if none exists and subscribes so that each camera-opened
 * signal starts a permission check. That result feeds the state and the session's scan-ready flag,
 * and the signal is emitted afterwards. Successful recognitions go to the session; a failure
 * result leaves with the license-invalid route.
 */
package io.gallero.sdk.ui.view.idcard

import io.reactivex.disposables.CompositeDisposable
import io.gallero.sdk.SdkLicenseError
import io.gallero.sdk.camera.FrameHandlerResult
import io.gallero.sdk.idcardscanner.IdScanResult
import io.gallero.sdk.ui.utils.CrossViewStatePresenter
import io.gallero.sdk.ui.utils.events.Signal
import io.gallero.sdk.ui.utils.navigator.Navigator
import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase
import javax.inject.Inject

class IdCardCameraPresenter @Inject constructor(
    var checkCameraPermissionUseCase: CheckCameraPermissionUseCase?,
    private val navigator: Navigator,
    private val idCardScanningSession: IdCardScanningSession
) : CrossViewStatePresenter<IIdCardCameraView.State, IIdCardCameraView>(),
    IIdCardCameraView.Listener {

    companion object {
        const val NAVIGATE_CANCEL_LICENSE_INVALID = "NAVIGATE_CANCEL_LICENSE_INVALID"
        const val NAVIGATE_CANCEL_SNAPPING = "NAVIGATE_CANCEL_SNAPPING"
        const val NAVIGATE_REQUEST_CAMERA_PERMISSION = "NAVIGATE_REQUEST_CAMERA_PERMISSION"
        const val NAVIGATE_CAMERA_PERMISSION_SETTINGS = "NAVIGATE_CAMERA_PERMISSION_SETTINGS"
    }

    /**
     * Stored flash choice; it is pushed into the state only when resume creates that state.
     */
    private var flashConfiguration: Boolean? = null

    private val subscriptions = CompositeDisposable()

    override fun resume(view: IIdCardCameraView) {
        super.resume(view)
        view.setListener(this)

        // Only the first resume installs the default state, so a later setFlashEnabled does not
        // change an existing state.
        if (state == null) {
            updateState(IIdCardCameraView.State.DEFAULT)
            flashConfiguration?.also {
                state!!.flash.onNext(it)
            }
        }

        subscriptions.add(state!!.cameraOpened.flatMap {
            checkCameraPermissionUseCase?.checkCameraPermission()
        }.subscribe { cameraPermissionGranted ->
            if (!cameraPermissionGranted) navigator.navigate(NAVIGATE_REQUEST_CAMERA_PERMISSION)
            // A denial both requests permission and publishes false, which the view turns into its
            // permission panel and the session into a not-ready state.
            state!!.cameraPermissionGranted.onNext(cameraPermissionGranted)
        })

        subscriptions.add(state!!.cameraPermissionGranted.subscribe {
            idCardScanningSession.pushScanReadyState(it)
        })

        // Emitted after both subscriptions exist, so this resume's signal reaches the permission
        // check.
        state!!.cameraOpened.onNext(Signal.signal())
    }

    override fun onCameraOpened() {
    }

    override fun pause() {
        super.pause()
        state!!.cameraClosed.onNext(Signal.signal())
        subscriptions.clear()
        checkCameraPermissionUseCase = null
    }

    override fun onActivateCameraPermission() =
        navigator.navigate(NAVIGATE_CAMERA_PERMISSION_SETTINGS)

    override fun onCancelClicked() {
        // Clearing first stops further permission and session events from this presenter before
        // leaving.
        subscriptions.clear()
        navigator.navigate(NAVIGATE_CANCEL_SNAPPING)
    }

    override fun onFlashClicked() =
        state!!.flash.onNext(!state!!.flash.value!!)

    override fun idCardScanned(result: FrameHandlerResult<IdScanResult, SdkLicenseError>) {
        if (result is FrameHandlerResult.Success) {
            val value = result.value
            // Other recognition statuses are ignored, so only fully recognised cards reach the
            // session.
            if (value.status === IdScanResult.RecognitionStatus.Success) {
                idCardScanningSession.pushNewIdCardScanningResult(value)
            }
        } else if (result is FrameHandlerResult.Failure) {
            // Any Failure, which carries an SdkLicenseError, ends the flow with the
            // license-invalid route.
            subscriptions.clear()
            navigator.navigate(NAVIGATE_CANCEL_LICENSE_INVALID)
        }
    }

    override fun cameraPermissionGranted() =
        state!!.cameraPermissionGranted.onNext(true)

    override fun cameraPermissionDenied() =
        state!!.cameraPermissionGranted.onNext(false)

    fun setFlashEnabled(flashEnabled: Boolean) {
        // Only remembered here; see flashConfiguration.
        flashConfiguration = flashEnabled
    }
}
