/*
 * A FrameLayout that stacks a camera preview under a full-screen flash overlay and drives picture
 * taking through a small state machine. onResume must run before the preview, focus, flash and
 * capture calls act, and onPause stops them again; both must run on the main thread. takePicture
 * either snaps at once or moves to PENDING_SHOOT and starts autofocus, and the focus completion
 * callback snaps after delayAfterFocusCompleteMs. State listeners are told about resume and pause,
 * take-picture listeners about cancellations, and picture data listeners are registered on the
 * inner camera view.
 */
package io.gallero.sdk.camera

import android.content.Context
import android.hardware.Camera
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import com.commonsware.cwac.camera.PictureTransaction
import io.gallero.sap.SdkFeature
import io.gallero.sdk.security.SapSingleton
import io.gallero.sdk.ui.camera.IGalleroCameraView
import io.gallero.sdk.ui.camera.UiZoomDelegate
import io.gallero.sdk.util.log.LoggerProvider
import io.gallero.sdk.util.snap.Utils
import io.gallero.sdk.util.thread.ExecutionUtils

class GalleroCameraView : FrameLayout, IGalleroCameraView, UiZoomDelegate {

    /**
     * IDLE means no capture is under way, PENDING_SHOOT means autofocus was started and the shot
     * waits for it to complete, and SHOOTING means takePicture was handed to the camera view.
     */
    internal enum class State {
        IDLE,
        PENDING_SHOOT,
        SHOOTING,
    }

    private val logger = LoggerProvider.getLogger()

    /**
     * True only after onResume ran with a passing silent license check, and most camera calls
     * below return early while it is false.
     */
    private var resumed = false
    /**
     * With the default of 20, a focus completing at time t triggers the shot at about t plus 20
     * ms.
     */
    override var delayAfterFocusCompleteMs = 20L

    internal var state = State.IDLE
    /**
     * Kept as sets, so adding the same callback twice registers it once, and mutableSetOf keeps
     * insertion order for notifications.
     */
    private val stateCallbacks = mutableSetOf<CameraStateCallback>()
    private val takePictureCallbacks = mutableSetOf<CameraTakePictureCallback>()

    private lateinit var snapAnimationView: SnapFlashView
    private lateinit var cameraHost: CameraHost
    private lateinit var cameraView: CameraView

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    private fun initView(context: Context) {
        SapSingleton.getInstance().checkLicenseStatus(SdkFeature.NoSdkFeature)

        snapAnimationView = SnapFlashView(context)
        cameraView = CameraView(context)
        cameraHost = CameraHost(context)

        // The flash overlay plays at the moment the camera host reports the shutter.
        cameraHost.setShutterCallback { snapAnimationView.playSelf() }
        cameraView.setCameraHost(cameraHost)
        cameraView.setAutofocusCallback(AutofocusCallbackImpl())

        val layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        layoutParams.gravity = Gravity.CENTER

        // Index 0 puts the preview at the bottom and index 1 puts the flash overlay above it, so
        // the flash draws over the preview.
        addView(cameraView, 0, layoutParams)
        addView(snapAnimationView, 1, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        ))
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        logger.logMethod()

        super.onLayout(changed, left, top, right, bottom)

        // After the normal layout, the children of the camera view's first child, from index 1 on,
        // are re-measured with AT_MOST specs and laid out to that child's bounds, skipping nested
        // CameraView instances; child 0 is left as laid out.
        cameraView.getChildAt(0)?.apply {
            val childCount = childCount
            val widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST)
            val heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST)

            for (i in 1 until childCount) {
                getChildAt(i).run {
                    if (this !is CameraView) {
                        measure(widthMeasureSpec, heightMeasureSpec)
                        // this@apply is the camera view's first child, so each extra child takes
                        // exactly its left, top, right and bottom.
                        layout(this@apply.left, this@apply.top, this@apply.right, this@apply.bottom)
                    }
                }
            }
        }
    }

    val previewBuffer: PreviewBuffer
        get() = cameraView.getPreviewBuffer()


    fun onResume() {
        ExecutionUtils.ensureMainThread()
        logger.logMethod()

        // A second call while already resumed does nothing.
        if (resumed) return

        // resumed takes the result of the license check, so when the check fails the rest of this
        // method still runs, but the methods guarded by resumed, including onPause, return early.
        resumed = SapSingleton.getInstance().checkLicenseStatusSilently(SdkFeature.NoSdkFeature)
        // Any capture state left over from before the pause is dropped.
        state = State.IDLE
        cameraView.onResume()
        notifyResumedState()
    }

    fun onPause() {
        ExecutionUtils.ensureMainThread()
        logger.logMethod()

        if (!resumed) return

        resumed = false
        state = State.IDLE
        cameraView.onPause()
        notifyPausedState()
    }

    private fun notifyResumedState() {
        stateCallbacks.forEach { it.onResume() }
    }

    private fun notifyPausedState() {
        stateCallbacks.forEach { it.onPause() }
    }

    internal fun notifyTakePictureCancelled() {
        takePictureCallbacks.forEach { it.onTakePictureCancelled() }
    }


    fun startPreview() {
        logger.logMethod()
        if (!resumed) return

        // Resetting to IDLE means a pending focus-triggered shot is reported as cancelled when the
        // focus completes instead of being taken.
        state = State.IDLE
        cameraView.startPreview()
    }

    fun stopPreview() {
        logger.logMethod()
        if (!resumed) return

        state = State.IDLE
        cameraView.stopPreview()
    }


    override fun takePicture(acquireFocus: Boolean) {
        logger.logMethod()
        if (!SapSingleton.getInstance().checkLicenseStatus(SdkFeature.NoSdkFeature)) {
            return
        }

        // A capture already under way is abandoned and its listeners notified before a new one
        // starts, and if the view is paused nothing further happens.
        if (state != State.IDLE) {
            // reset take-picture-state
            state = State.IDLE
            notifyTakePictureCancelled()

            if (!resumed) return
        }

        if (acquireFocus) {
            // The state is set before focusing so that the completion callback recognises this
            // request and snaps.
            state = State.PENDING_SHOOT
            autoFocus()
        } else {
            performSnapping()
        }
    }

    internal fun performSnapping() {
        // Set before the call, so a takePicture arriving during capture sees a non-IDLE state and
        // cancels this one.
        state = State.SHOOTING
        try {
            val params = cameraView.cameraParameters
            // Only the byte array is requested, in single-shot mode, and the current flash mode is
            // copied when parameters are available; with null parameters the transaction goes out
            // without a flash mode.
            cameraView
                .takePicture(
                    PictureTransaction(cameraHost)
                        .needBitmap(false)
                        .needByteArray(true)
                        .useSingleShotMode(true)
                        .let { transaction ->
                            params?.let { transaction.flashMode(it.flashMode) } ?: transaction
                        }
                )

        } catch (e: IllegalStateException) {
            // On success the state stays SHOOTING, since nothing here resets it; only this failure
            // path returns to IDLE and reports a cancellation.
            state = State.IDLE
            notifyTakePictureCancelled()
        }
    }


    override fun useFlash(useFlash: Boolean) {
        logger.logMethod()
        if (!resumed) return

        // When flash is unsupported the call is a no-op, with no error raised.
        if (!Utils.isFlashSupported(cameraView.cameraParameters)) {
            return
        }

        // Torch mode keeps the light on continuously rather than firing only at capture.
        cameraView.flashMode = if (useFlash) Camera.Parameters.FLASH_MODE_TORCH else Camera.Parameters.FLASH_MODE_OFF
    }

    override fun setAutoFocusOnTouch(autoFocusOnTouch: Boolean) {
        cameraView.setAutoFocusOnTouch(autoFocusOnTouch)
    }

    override fun autoFocus() {
        logger.logMethod()
        if (!resumed) return
        cameraView.autoFocus()
    }

    override fun continuousFocus() {
        logger.logMethod()
        if (!resumed) return
        cameraView.continuousFocus()
    }

    override fun addPictureCallback(pictureCallback: PictureCallback) {
        logger.logMethod()
        cameraView.addPictureCallback(pictureCallback)
    }

    override fun removePictureCallback(pictureCallback: PictureCallback) {
        logger.logMethod()
        cameraView.removePictureCallback(pictureCallback)
    }

    override fun addCameraStateCallback(cameraStateCallback: CameraStateCallback) {
        logger.logMethod()
        stateCallbacks.add(cameraStateCallback)
    }

    override fun removeCameraStateCallback(cameraStateCallback: CameraStateCallback) {
        logger.logMethod()
        stateCallbacks.remove(cameraStateCallback)
    }

    override fun addTakePictureCallback(cameraTakePictureCallback: CameraTakePictureCallback) {
        logger.logMethod()
        takePictureCallbacks.add(cameraTakePictureCallback)
    }

    override fun removeTakePictureCallback(cameraTakePictureCallback: CameraTakePictureCallback) {
        logger.logMethod()
        takePictureCallbacks.remove(cameraTakePictureCallback)
    }

    override fun setCameraOpenCallback(cameraOpenCallback: CameraOpenCallback) {
        logger.logMethod()
        cameraView.setCameraOpenCallback(cameraOpenCallback)
    }

    fun getSupportedPictureSizes(): List<Camera.Size> {
        logger.logMethod()
        // Null parameters yield an empty list rather than null.
        return cameraView.cameraParameters?.let { params ->
            params.supportedPictureSizes
        } ?: emptyList()
    }

    fun getSupportedPreviewSizes(): List<Camera.Size> {
        logger.logMethod()
        return cameraView.cameraParameters?.let { params ->
            params.supportedPreviewSizes
        } ?: emptyList()
    }

    fun setPictureSize(pictureSize: Camera.Size) {
        logger.logMethod()
        // The size is stored in the host for later use and also applied to the live parameters
        // when they exist; writing the parameters object back is what applies it.
        cameraHost.setDefaultPictureSize(pictureSize)

        cameraView.cameraParameters?.let {
            it.setPictureSize(pictureSize.width, pictureSize.height)
            cameraView.cameraParameters = it
        }
    }

    fun setPreviewSize(previewSize: Camera.Size) {
        logger.logMethod()
        // Same two-step handling as setPictureSize, once in the host defaults and once in the live
        // parameters.
        cameraHost.setDefaultPreviewSize(previewSize)

        cameraView.cameraParameters?.let {
            it.setPreviewSize(previewSize.width, previewSize.height)
            cameraView.cameraParameters = it
        }
    }

    fun setAutoFocusSound(enabled: Boolean) {
        logger.logMethod()
        cameraHost.setAutoFocusSound(enabled)
    }

    fun setShutterSound(enabled: Boolean) {
        logger.logMethod()
        cameraHost.setShutterSound(enabled)
        // The setting is passed to both the host and the view.
        cameraView.setShutterSound(enabled)
    }

    override fun setPreviewMode(mode: CameraPreviewMode) {
        logger.logMethod()
        cameraHost.previewMode = mode
    }


    override fun lockToPortrait(lockPicture: Boolean) {
        logger.logMethod()
        cameraView.lockToPortrait(lockPicture)
    }

    override fun lockToLandscape(lockPicture: Boolean) {
        logger.logMethod()
        cameraView.lockToLandscape(lockPicture)
    }

    override fun unlockOrientation() {
        logger.logMethod()
        cameraView.unlockOrientation()
    }

    override fun <T : FrameHandler> getAttachedFrameHandler(clazz: Class<T>): T? {
        return cameraView.getPreviewBuffer().getAttachedFrameHandler(clazz)
    }

    override fun addFrameHandler(frameHandler: FrameHandler) {
        cameraView.getPreviewBuffer().addFrameHandler(frameHandler)
    }

    override fun removeFrameHandler(frameHandler: FrameHandler) {
        cameraView.getPreviewBuffer().removeFrameHandler(frameHandler)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops the flash animation once the view leaves the window.
        snapAnimationView.cancel()
    }

    override fun setUiZoomLevel(zoomLevel: Float) {
        // This scales the whole view, flash overlay included, around its pivot and does not change
        // the camera's own zoom.
        scaleX = zoomLevel
        scaleY = zoomLevel
    }

    internal inner class AutofocusCallbackImpl : CameraView.AutofocusCallback {

        override fun onAutoFocusCompleted() {
            logger.logMethod()

            // snap after a short delay once focus has completed
            postDelayed({
                // The check runs later on the main thread, so if stopPreview, onPause or another
                // reset set the state to IDLE meanwhile, a cancellation is reported instead; focus
                // runs started without takePicture also end here and report a cancellation.
                if (state == State.PENDING_SHOOT) {
                    performSnapping()
                } else {
                    state = State.IDLE
                    notifyTakePictureCancelled()
                }
            }, delayAfterFocusCompleteMs)
        }
    }

}
