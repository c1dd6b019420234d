package io.gallero.sdk.barcode

import io.gallero.sap.SdkFeature
import io.gallero.sdk.SdkLicenseError
import io.gallero.sdk.barcode.entity.BarcodeFormat
import io.gallero.sdk.barcode.entity.BarcodeScanningResult
import io.gallero.sdk.camera.BaseResultHandler
import io.gallero.sdk.camera.FrameHandler
import io.gallero.sdk.camera.FrameHandlerResult
import io.gallero.sdk.security.SapSingleton
import io.gallero.sdk.ui.camera.IGalleroCameraView
import io.gallero.sdk.util.log.LoggerProvider
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Class for detection barcodes/QR codes from CameraView camera frames.
 *
 * It can be used as a custom [FrameHandler].
 *
 * To use it as a [FrameHandler] use [attach] to attach it to [IGalleroCameraView]
 */
class BarcodeDetectorFrameHandler internal constructor(
    internal val barcodeDetector: GalleroBarcodeDetector
) : FrameHandler {

    private val handlers = mutableSetOf<ResultHandler>()

    var isEnabled = true

    internal val intervalEnabled = AtomicBoolean(true)

    /**
     * Detection interval in milliseconds. How often to detect barcodes
     * on the camera preview frames.
     * Default value is one frame per 10 seconds: [DEFAULT_BARCODE_DETECTION_INTERVAL_IN_MS]
     */
    private var detectionIntervalInMs = DEFAULT_BARCODE_DETECTION_INTERVAL_IN_MS.toLong()

    private val logger = LoggerProvider.getLogger()

    @Synchronized
    override fun handleFrame(previewFrame: FrameHandler.Frame): Boolean {
        logger.logMethod()
        // A disabled or paused handler skips the frame before the license check, so no handler is
        // notified.
        if (!isEnabled || !intervalEnabled.get()) return false

        // On a license failure the handlers are notified, but the frame is reported as not
        // consumed whatever they return.
        if (!sapManager.checkLicenseStatus(SdkFeature.Barcode)) {
            notifyHandlers(FrameHandlerResult.Failure(SdkLicenseError()))
            return false
        }

        val result = if (previewFrame.finderRect == null) {
            barcodeDetector.detectFromNv21(
                previewFrame.frame,
                previewFrame.width,
                previewFrame.height,
                previewFrame.frameOrientation
            )
        } else {
            barcodeDetector.detectFromNv21(
                previewFrame.frame,
                previewFrame.width,
                previewFrame.height,
                previewFrame.frameOrientation,
                previewFrame.finderRect,
            )
        }

        // Disable frame handling temporarily for [detectionIntervalInMs] milliseconds
        if (result != null) {
            // A pause starts only when the detector returns a non-null result, so frames with no
            // result keep being scanned. Each pause uses its own Timer, which sets the flag back
            // after the interval.
            intervalEnabled.set(false)
            Timer().schedule(object : TimerTask() {
                override fun run() {
                    intervalEnabled.set(true)
                }
            }, detectionIntervalInMs)
        }

        // A Success result may hold null when nothing was detected.
        return notifyHandlers(FrameHandlerResult.Success(result))
    }

    fun addResultHandler(handler: ResultHandler) {
        synchronized(handlers) { handlers.add(handler) }
    }

    fun removeResultHandler(handler: ResultHandler) {
        synchronized(handlers) { handlers.remove(handler) }
    }

    fun setDetectionInterval(detectionIntervalInMs: Long) {
        this.detectionIntervalInMs = detectionIntervalInMs
        // This ends any current pause at once. A pending timer still fires later and sets the flag
        // to true again.
        intervalEnabled.set(true)
    }

    /**
     * Enables or disables saving of the barcode camera preview frame.
     */
    fun saveCameraPreviewFrame(saveCameraPreviewFrame: Boolean) {
        barcodeDetector.saveCameraPreviewFrame(saveCameraPreviewFrame)
    }

    /**
     * Detects barcodes of only given formats.
     */
    fun setBarcodeFormatsFilter(barcodeFormats: List<BarcodeFormat>) {
        barcodeDetector.setBarcodeFormatsFilter(barcodeFormats)
    }

    private fun notifyHandlers(
        result: FrameHandlerResult<BarcodeScanningResult?, SdkLicenseError>
    ): Boolean {
        var isConsumed = false
        synchronized(handlers) {
            // `or` does not short-circuit, so every handler is called even after an earlier one
            // has returned true. The frame counts as consumed if any handler consumed it.
            handlers.forEach { isConsumed = isConsumed or it.handle(result) }
        }
        return isConsumed
    }

    internal val sapManager = SapSingleton.getInstance()

    abstract class BarcodeDetectorResultHandler : ResultHandler

    interface ResultHandler : BaseResultHandler<BarcodeScanningResult?, SdkLicenseError>

    companion object {

        /**
         * Attaches an instance of [BarcodeDetectorFrameHandler] with the given barcode detector
         * to the given CameraView camera view.
         */
        @JvmStatic
        fun attach(
            cameraView: IGalleroCameraView,
            barcodeDetector: GalleroBarcodeDetector
        ): BarcodeDetectorFrameHandler {
            // An already attached instance is reused as is, and the barcodeDetector passed here is
            // then not used.
            val frameHandler = cameraView
                .getAttachedFrameHandler(BarcodeDetectorFrameHandler::class.java)
                ?: BarcodeDetectorFrameHandler(barcodeDetector)

            cameraView.addFrameHandler(frameHandler)
            return frameHandler
        }

        /**
         * Default barcode detection interval in milliseconds.
         *
         * 10000ms = 10s.
         */
        private const val DEFAULT_BARCODE_DETECTION_INTERVAL_IN_MS = 10 * 1000
    }
}
