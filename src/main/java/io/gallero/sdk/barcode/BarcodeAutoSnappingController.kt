/*
 * Turns repeated barcode detections into an automatic picture while the camera is resumed.
 * DetectionHandler receives the frame results, throttles them by captureInterval and posts
 * barcodesDetected to the main thread. That method sets isAutosnappingShooting and posts
 * autosnappingShoot, which either lets the callback take over or calls takePicture. The flag
 * blocks further shots until a picture arrives, the request is cancelled, the camera pauses or the
 * controller is found disabled.
 */
package io.gallero.sdk.barcode

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import io.gallero.sdk.SdkLicenseError
import io.gallero.sdk.barcode.entity.BarcodeScanningResult
import io.gallero.sdk.camera.CameraStateCallback
import io.gallero.sdk.camera.CameraTakePictureCallback
import io.gallero.sdk.camera.FrameHandler
import io.gallero.sdk.camera.FrameHandlerResult
import io.gallero.sdk.camera.PictureCallback
import io.gallero.sdk.camera.GalleroCameraView
import io.gallero.sdk.ui.camera.IGalleroCameraView
import io.gallero.sdk.util.log.LoggerProvider
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

/**
 * Controller for barcode auto snapping logic.
 *
 *
 * The controller helps to implement customized barcode detection with auto shutter.
 *
 *
 * You may set an [AutoSnappingCallback] to override auto shutter.
 * When you override auto shutter the controller will always call your [AutoSnappingCallback].
 * Then you should call [IGalleroCameraView.takePicture]
 * in [AutoSnappingCallback.onAutoSnapping] to take a picture.
 */
open class BarcodeAutoSnappingController protected constructor(
    protected val cameraView: IGalleroCameraView,
    frameHandler: FrameHandler
) {

    protected val logger = LoggerProvider.logger

    /**
     * Starts at 1000 ms and is replaced by setSensitivity. Consecutive barcode detections must be
     * farther apart than this before a shot is posted.
     */
    protected val captureInterval = AtomicLong(DEFAULT_CAPTURE_INTERVAL_MS)

    /**
     * Holds the elapsedRealtime of the last accepted detection. A value of 0 means none since the
     * last pause, so the next detection only starts the clock.
     */
    protected var lastCapture: Long = 0
    /**
     * Set on resume and cleared on pause. While it is false, detection results are ignored.
     */
    protected var capturing = AtomicBoolean(false)
    protected val mainThreadHandler = Handler(Looper.getMainLooper())

    /**
     * Indicates whether autoSnapping logic is active or not.
     */
    var isEnabled: Boolean = true

    /**
     * Stays set from the moment a shot is queued until a picture, a cancellation or a pause clears
     * it, so one burst of detections queues at most one shot.
     */
    private val isAutosnappingShooting = AtomicBoolean(false)
    private var autoSnappingCallback: AutoSnappingCallback =
        AutoSnappingCallback.Companion.NULL

    /**
     * Runs on the main looper. When the controller is disabled it clears the flag so a later
     * detection can try again. When the callback returns false, the controller takes the picture
     * itself, choosing the takePicture argument by API level.
     */
    private val autosnappingShoot = Runnable {
        if (!isEnabled) {
            isAutosnappingShooting.set(false)
            return@Runnable
        }
        if (!autoSnappingCallback.onAutoSnapping()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                cameraView.takePicture(false)
            } else {
                @Suppress("DEPRECATION")
                cameraView.takePicture(true)
            }
        }
    }


    /**
     * Registers the frame handler and the picture, camera-state and take-picture callbacks on the
     * view. This runs before the secondary constructor body.
     */
    init {
        cameraView.addFrameHandler(frameHandler)
        cameraView.addPictureCallback(PictureCallbackImpl())
        cameraView.addCameraStateCallback(CameraStateCallbackImpl())
        cameraView.addTakePictureCallback(CameraTakePictureCallbackImpl())
    }

    constructor(
        cameraView: IGalleroCameraView, barcodeDetectorFrameHandler: BarcodeDetectorFrameHandler
    ) : this(cameraView, barcodeDetectorFrameHandler as FrameHandler) {

        // Only this constructor attaches DetectionHandler. The primary constructor registers the
        // frame handler without any result handler.
        barcodeDetectorFrameHandler.addResultHandler(DetectionHandler())
    }


    /**
     * DetectionHandler reaches this through mainThreadHandler, so the check and the set happen on
     * the main thread.
     */
    protected fun barcodesDetected() {
        if (isAutosnappingShooting.get()) {
            return
        }
        isAutosnappingShooting.set(true)
        mainThreadHandler.post(autosnappingShoot)
    }

    fun setSensitivity(sensitivity: Float) {
        logger.logMethod()
        // Higher sensitivity gives a shorter interval. For example, 0.75 becomes 1 − 0.75 = 0.25,
        // times 3000 gives 750 ms. A value of 0 gives 3000 ms, and 1 or more gives 0 ms.
        val clamped = 1.0f - clamp(sensitivity)
        captureInterval.set((clamped * MAXIMUM_CAPTURE_INTERVAL).toLong())
    }

    fun setAutoSnappingCallback(callback: AutoSnappingCallback?) {
        logger.logMethod()
        this.autoSnappingCallback = callback ?: AutoSnappingCallback.Companion.NULL
    }

    private fun clamp(value: Float): Float {
        if (value < 0.0f) {
            return 0.0f
        }
        return if (value > 1.0f) {
            1.0f
        } else value
    }

    interface AutoSnappingCallback {
        /**
         * Will be called when you must take a picture.
         * Ensure to override auto shutter. To take a picture
         * just call [IGalleroCameraView.takePicture].
         *
         * @return true if you have taken a picture manually.
         */
        fun onAutoSnapping(): Boolean

        companion object {
            /**
             * The default callback returns false, so the controller takes the picture itself.
             * Passing null to setAutoSnappingCallback restores this default.
             */
            val NULL: AutoSnappingCallback = object : AutoSnappingCallback {
                override fun onAutoSnapping(): Boolean {
                    return false
                }
            }
        }
    }

    private inner class PictureCallbackImpl : PictureCallback {
        override fun onPictureTaken(image: ByteArray, imageOrientation: Int) {
            // Removes every pending post on this handler, including queued barcodesDetected calls
            // and autosnappingShoot, before allowing the next shot.
            mainThreadHandler.removeCallbacksAndMessages(null)
            isAutosnappingShooting.set(false)
        }
    }

    private inner class DetectionHandler : BarcodeDetectorFrameHandler.ResultHandler {
        override fun handle(result: FrameHandlerResult<BarcodeScanningResult?, SdkLicenseError>): Boolean {
            logger.logMethod()
            if (result is FrameHandlerResult.Success) {
                val detectionResult = result.value

                // A result counts only while capturing, when it is non-null, and when it contains
                // at least one barcode item.
                if (capturing.get() && detectionResult != null) {
                    if (detectionResult.barcodeItems.isNotEmpty()) {
                        val now = SystemClock.elapsedRealtime()

                        // With a 1000 ms interval, a detection 1200 ms after lastCapture posts a
                        // shot and moves the clock. One only 800 ms after is ignored and leaves
                        // lastCapture unchanged. The first detection after a pause only sets the
                        // clock.
                        if (now - lastCapture > captureInterval.get()) {
                            if (lastCapture != 0L) {
                                postBarcodesDetected()
                            }

                            lastCapture = SystemClock.elapsedRealtime()
                        }
                    }
                }
            }

            return false
        }

        private fun postBarcodesDetected() {
            mainThreadHandler.post { this@BarcodeAutoSnappingController.barcodesDetected() }
        }
    }

    private inner class CameraStateCallbackImpl : CameraStateCallback {
        override fun onResume() {
            capturing.set(true)
        }

        /**
         * Clearing lastCapture makes the first detection after the next resume restart the
         * throttle instead of shooting.
         */
        override fun onPause() {
            isAutosnappingShooting.set(false)
            capturing.set(false)
            lastCapture = 0
        }
    }


    private inner class CameraTakePictureCallbackImpl : CameraTakePictureCallback {
        override fun onTakePictureRequested() {

        }

        override fun onTakePictureCancelled() {

            // Performs the same cleanup as a taken picture, so a cancelled request does not leave
            // auto-snapping blocked.
            mainThreadHandler.removeCallbacksAndMessages(null)
            isAutosnappingShooting.set(false)

        }

    }
    companion object {

        private const val DEFAULT_CAPTURE_INTERVAL_MS: Long = 1000
        private const val MAXIMUM_CAPTURE_INTERVAL: Long = 3000

        /**
         * Attaches barcode auto snapping controller to [GalleroCameraView].
         * Creates a [BarcodeDetectorFrameHandler] if none is attached to the camera view yet.
         */
        @JvmStatic
        fun attach(
            cameraView: GalleroCameraView,
            barcodeDetector: GalleroBarcodeDetector
        ): BarcodeAutoSnappingController {

            // Reuses a BarcodeDetectorFrameHandler already attached to the view, and builds one
            // from barcodeDetector only when none is found.
            var barcodeDetectorFrameHandler =
                cameraView.getAttachedFrameHandler(BarcodeDetectorFrameHandler::class.java)
            if (barcodeDetectorFrameHandler == null) {
                barcodeDetectorFrameHandler = BarcodeDetectorFrameHandler(barcodeDetector)
            }
            cameraView.addFrameHandler(barcodeDetectorFrameHandler)

            return attach(cameraView, barcodeDetectorFrameHandler)
        }

        /**
         * Attaches barcode auto snapping controller to [GalleroCameraView].
         */
        @JvmStatic
        fun attach(
            cameraView: GalleroCameraView,
            barcodeDetectorFrameHandler: BarcodeDetectorFrameHandler
        ): BarcodeAutoSnappingController {
            return BarcodeAutoSnappingController(cameraView, barcodeDetectorFrameHandler)
        }

    }
}
