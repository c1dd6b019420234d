/*
 * A camera view for ID card scanning that inflates its layout, forwards button clicks and frame
 * results to a listener, and shows the state pushed by the presenter. The camera's open callback
 * marks the camera open and, if a scanner has been set, posts a runnable that attaches the frame
 * handler. setIdScanner must therefore run before the camera opens for scanning to start.
 * updateState subscribes to permission and close signals: a granted permission resumes the camera,
 * and a close signal pauses it and disposes every subscription in the shared composite.
 */
package io.gallero.sdk.ui.view.idcard

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.gallero.sdk.SdkLicenseError
import io.gallero.sdk.camera.CameraOpenCallback
import io.gallero.sdk.camera.CameraPreviewMode
import io.gallero.sdk.camera.FrameHandlerResult
import io.gallero.sdk.camera.GalleroCameraView
import io.gallero.sdk.idcardscanner.IdCardScanner
import io.gallero.sdk.idcardscanner.IdCardScannerFrameHandler
import io.gallero.sdk.idcardscanner.IdScanResult
import io.gallero.sdk.ui.idcard.R
import io.gallero.sdk.ui.utils.CheckableFrameLayout
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import java.util.concurrent.atomic.AtomicBoolean

class IdCardCameraView constructor(
    context: Context,
    attrs: AttributeSet
) : FrameLayout(context, attrs),
    IIdCardCameraView,
    IdCardScannerFrameHandler.ResultHandler {

    /**
     * Assigned only by CameraOpenedRunnable; reading it earlier throws.
     */
    internal lateinit var idCardScannerFrameHandler: IdCardScannerFrameHandler
    /**
     * Read when the camera opens; if it is still null, no frame handler is attached.
     */
    private var idcardScanner: IdCardScanner? = null
    /**
     * Replaced by updateState; the runnable reads its flash subject.
     */
    internal var state: IIdCardCameraView.State = IIdCardCameraView.State.DEFAULT
    /**
     * Starts as Listener.NULL, so events before setListener reach that object rather than the
     * presenter.
     */
    internal var listener: IIdCardCameraView.Listener = IIdCardCameraView.Listener.NULL
    /**
     * Set by the open callback and cleared by closeCamera; flash updates are applied only while it
     * is true.
     */
    private val cameraOpened = AtomicBoolean(false)
    /**
     * Shared with CameraOpenedRunnable, which adds its flash subscription here.
     */
    internal val subscriptions = CompositeDisposable()

    fun setIdScanner(idCardScanner: IdCardScanner) {
        this.idcardScanner = idCardScanner
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.gallero_sdk_idcard_camera_view, this, true)

        findViewById<TextView>(R.id.cancelBtn).setOnClickListener {
            listener.onCancelClicked()
        }

        findViewById<CheckableFrameLayout>(R.id.flashBtn).setOnClickListener {
            listener.onFlashClicked()
        }

        findViewById<Button>(R.id.enableCameraBtn).setOnClickListener {
            listener.onActivateCameraPermission()
        }

        // This only sets the preview mode and the open callback; the camera is resumed later, once
        // permission is granted.
        initCameraView()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Pauses the camera and disposes subscriptions even when no cameraClosed signal came from
        // the presenter.
        closeCamera()
    }

    override fun setListener(listener: IIdCardCameraView.Listener) {
        this.listener = listener
    }

    override fun updateState(newState: IIdCardCameraView.State) {
        this.state = newState
        // Each call adds new subscriptions to the composite without clearing older ones.
        subscribeViews()
    }

    override fun setCameraOrientationMode(cameraOrientationMode: CameraOrientationMode) {
        when (cameraOrientationMode) {
            CameraOrientationMode.PORTRAIT ->
                findViewById<GalleroCameraView>(R.id.galleroCameraView).lockToPortrait(true)
            CameraOrientationMode.LANDSCAPE ->
                findViewById<GalleroCameraView>(R.id.galleroCameraView).lockToLandscape(true)
            else -> {}
        }
    }

    override fun handle(result: FrameHandlerResult<IdScanResult, SdkLicenseError>): Boolean {
        // Every result, success or failure, is forwarded to the listener.
        listener.idCardScanned(result)
        return false
    }

    private fun closeCamera() {
        // Cleared first so a flash change arriving while pausing is not applied to a closed
        // camera.
        cameraOpened.set(false)
        findViewById<GalleroCameraView>(R.id.galleroCameraView).onPause()
        subscriptions.clear()
    }

    private fun initCameraView() {
        findViewById<GalleroCameraView>(R.id.galleroCameraView).setPreviewMode(CameraPreviewMode.FILL_IN)
        findViewById<GalleroCameraView>(R.id.galleroCameraView).setCameraOpenCallback(InitCameraViewCallback(this))
    }

    private fun subscribeViews() {
        subscriptions.add(state.cameraPermissionGranted
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { cameraPermissionGranted ->
                if (cameraPermissionGranted) {
                    // The preview resumes only on a granted permission; false leaves it paused and
                    // shows the permission panel.
                    findViewById<GalleroCameraView>(R.id.galleroCameraView).onResume()
                }
                updateCameraPermissionView(cameraPermissionGranted)
            })

        subscriptions.add(state.cameraClosed
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                closeCamera()
            })
    }

    private fun updateCameraPermissionView(cameraPermissionGranted: Boolean) {
        if (cameraPermissionGranted) {
            findViewById<LinearLayout>(R.id.cameraPermissionView).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.cameraPermissionView).visibility = View.VISIBLE
        }
    }

    internal fun updateFlashState(flash: Boolean) {
        // Before the camera opens, flash changes are dropped; the runnable applies the current
        // value when it runs.
        if (cameraOpened.get()) {
            findViewById<CheckableFrameLayout>(R.id.flashBtn).isChecked = flash
            findViewById<GalleroCameraView>(R.id.galleroCameraView).useFlash(flash)
        }
    }

    /**
     * Once the camera is open, attaches the ID card frame handler after a short delay.
     */
    internal class InitCameraViewCallback(val view: IdCardCameraView) : CameraOpenCallback {
        override fun onCameraOpened() {
            // Marked open before the delayed runnable, so updateFlashState already works during
            // the delay.
            view.cameraOpened.set(true)
            view.idcardScanner?.let { scanner ->
                view.postDelayed(CameraOpenedRunnable(scanner, this), CAMERA_OPENED_DELAY_MILLIS)
            }
        }
    }

    companion object {
        /**
         * 300 ms wait between the camera opening and attaching the frame handler.
         */
        private const val CAMERA_OPENED_DELAY_MILLIS = 300L
    }
}
