/*
 * Decides when the camera should take a picture on its own. trySnap runs the predicates, and if
 * all pass and no snap is pending, it sets a latch and posts a runnable to the main thread, which
 * either lets the callback handle the snap or takes the picture. The picture, cancel and state
 * callbacks registered in init clear the latch. A significant move reported by the shake predicate
 * also drops a pending snap and returns the camera to continuous focus.
 */
package io.gallero.sdk.camera.autosnapping

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.View
import io.gallero.sdk.camera.CameraStateCallback
import io.gallero.sdk.camera.CameraTakePictureCallback
import io.gallero.sdk.camera.PictureCallback
import io.gallero.sdk.ui.camera.IGalleroCameraView
import java.util.concurrent.atomic.AtomicBoolean

abstract class BaseAutoSnappingController<T>(private val cameraView: IGalleroCameraView) : IAutoSnappingController<T> {

    private val mainThreadHandler: Handler = Handler(Looper.getMainLooper())
    private var forceAutofocusBeforeSnap = FORCE_AUTOFOCUS_BEFORE_SNAP_DEFAULT
    /**
     * This latch is set in trySnap and cleared by picture taken, cancellation, pause, a
     * significant move, or the runnable running while disabled. While it is set, trySnap ignores
     * every call.
     */
    private val isAutosnappingShooting = AtomicBoolean(false)
    private var autoSnappingCallback: IAutoSnappingController.Callback = IAutoSnappingController.Callback.NULL

    private val shakePredicate = ShakeAutoSnappingPredicate((cameraView as View).context) { onSignificantMove() }

    private val captureIntervalPredicate = CaptureIntervalAutoSnappingPredicate()

    private val basePredicates: List<IAutoSnappingPredicate<*>> = listOf(shakePredicate, captureIntervalPredicate)

    private val autoSnappingRunnable: Runnable = Runnable {
        if (isEnabled) {
            // If the callback returns true, no picture is taken here and the latch stays set until
            // one of the camera callbacks or a move clears it.
            if (!autoSnappingCallback.onAutoSnapping()) {
                // Focus is locked before the shot when this is forced, or always on API levels
                // below N (24).
                val lockFocus = forceAutofocusBeforeSnap || Build.VERSION.SDK_INT < Build.VERSION_CODES.N
                cameraView.takePicture(lockFocus)
            }
        } else {
            isAutosnappingShooting.set(false)
        }
    }

    protected val isResumed = AtomicBoolean(false)

    var isEnabled = true

    fun setForceAutofocusBeforeSnap(forceAutofocusBeforeSnap: Boolean) {
        this.forceAutofocusBeforeSnap = forceAutofocusBeforeSnap
    }

    fun setSensitivity(sensitivity: Float) {
        captureIntervalPredicate.setSensitivity(sensitivity)
    }

    override fun trySnap(parameter: T) {
        if (!isAutosnappingShooting.get() && runPredicates(parameter)) {
            isAutosnappingShooting.set(true)
            mainThreadHandler.post(autoSnappingRunnable)
            // The interval predicate is reset right after posting, so its wait begins again on the
            // next trySnap.
            resetPredicates()
        }
    }

    protected open fun runPredicates(param: T): Boolean {
        // Both predicates are always evaluated so each can update its own state
        return shakePredicate.checkState() and captureIntervalPredicate.checkState()
    }

    fun setAutoSnappingCallback(callback: IAutoSnappingController.Callback?) {
        autoSnappingCallback = callback ?: IAutoSnappingController.Callback.NULL
    }

    private val cameraStateCallback = object : CameraStateCallback {
        override fun onResume() {
            isResumed.set(true)
            shakePredicate.onResume()
        }

        override fun onPause() {
            isResumed.set(false)
            isAutosnappingShooting.set(false)
            shakePredicate.onPause()
        }
    }

    private val cameraTakePictureCallback = object : CameraTakePictureCallback {
        override fun onTakePictureCancelled() {
            // Passing a null token removes every queued runnable and message on this handler,
            // including a snap that has not run yet.
            mainThreadHandler.removeCallbacksAndMessages(null)
            isAutosnappingShooting.set(false)
            resetPredicates()
        }

        override fun onTakePictureRequested() {
        }
    }

    private val cameraPictureCallback = object : PictureCallback {
        override fun onPictureTaken(image: ByteArray, imageOrientation: Int) {
            // Picture was taken. Resume normal auto snapping to be ready for the next snap.
            mainThreadHandler.removeCallbacksAndMessages(null)
            isAutosnappingShooting.set(false)
            resetPredicates()
        }
    }

    /**
     * These registrations give the controller the only paths, besides a move or pause, that clear
     * the latch after a snap.
     */
    init {
        cameraView.addPictureCallback(cameraPictureCallback)
        cameraView.addCameraStateCallback(cameraStateCallback)
        cameraView.addTakePictureCallback(cameraTakePictureCallback)
    }

    /**
     * Only the interval predicate is reset. The shake predicate keeps its last-move time, so a
     * recent move still blocks snapping.
     */
    protected open fun resetPredicates() {
        captureIntervalPredicate.reset()
    }

    private fun onSignificantMove() {
        // A move cancels only a pending snap. Otherwise it just updates the shake predicate's
        // timestamp.
        if (isResumed.get() && isAutosnappingShooting.get()) {
            cameraView.continuousFocus()
            mainThreadHandler.removeCallbacksAndMessages(null)
            isAutosnappingShooting.set(false)
        }
    }

    abstract fun detach()

    companion object {
        const val FORCE_AUTOFOCUS_BEFORE_SNAP_DEFAULT = false
    }

}
