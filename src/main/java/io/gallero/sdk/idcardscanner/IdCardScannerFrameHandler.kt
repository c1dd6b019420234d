package io.gallero.sdk.idcardscanner

import android.graphics.Rect

import io.gallero.sap.SapManager
import io.gallero.sap.SdkFeature
import io.gallero.sdk.SdkLicenseError
import io.gallero.sdk.camera.BaseResultHandler
import io.gallero.sdk.camera.FrameHandler
import io.gallero.sdk.camera.FrameHandlerResult
import io.gallero.sdk.security.SapSingleton
import io.gallero.sdk.ui.camera.IGalleroCameraView
import io.gallero.sdk.util.log.Logger
import io.gallero.sdk.util.log.LoggerProvider

import kotlin.jvm.JvmStatic
import kotlin.math.min

/**
 * Frame handler that performs ID document detection continuously.
 * This handler is best used with GalleroCameraView.
 * Example usage:
 * ```kotlin
 * // Obtain attached frame handler via companion method
 * val handler: IdCardScannerFrameHandler = IdCardScannerFrameHandler.attach(cameraView, idCardScanner)
 * // Add a handler to receive the scan result
 * handler.addResultHandler(object : IdCardScannerFrameHandler.ResultHandler {
 *    override fun handle(frameResult: FrameHandlerResult<IdScanResult?, SdkLicenseError>?): Boolean {
 *      Handler(Looper.getMainLooper()).post {
 *          // Will be called from worker thread.
 *          // Use handler if you need to modify UI components.
 *          frameResult?.let { result ->
 *              when (result) {
 *                  is FrameHandlerResult.Success -> {
 *                      // Detection result obtained here
 *                      // Stop the continuous detection to improve performance
 *                      cameraView.setPreviewMode(ONE_SHOT_PREVIEW, true);
 *                      // Just an example of the code reacting on the result
 *                      frameResult?.result?.documentType?.toString()?.let {
 *                          documentTypeTextView.text = it
 *                      }
 *                  }
 *                  is FrameHandlerResult.Failure -> {
 *                      // SDK license is not valid
 *                  }
 *              }
 *          }
 *      }
 *      return false // the frame is consumed
 *    }
 * })
 * ```
 */
class IdCardScannerFrameHandler internal constructor(
    private val idCardScanner: IdCardScanner
) : FrameHandler {

    /**
     * Every access takes a lock on this set, because handlers can be added or removed from other
     * threads while frames arrive. Adding the same handler twice keeps only one entry.
     */
    private val resultHandlers = mutableSetOf<ResultHandler>()
    private val sapManager: SapManager = SapSingleton.getInstance()
    private val logger: Logger = LoggerProvider.getLogger()

    /**
     * Enables or disables processing incoming frames.
     */
    var isEnabled = true

    @Synchronized
    override fun handleFrame(previewFrame: FrameHandler.Frame): Boolean {
        logger.logMethod()

        if (!isEnabled)
            return false
        // The license failure is reported to handlers. The return is false whatever they answer.
        if (!sapManager.checkLicenseStatus(SdkFeature.IdCardScanning)) {
            notifyHandlers(FrameHandlerResult.Failure(SdkLicenseError()))
            return false
        }

        // The finder is replaced by a square around its centre. For a 1280x720 frame at 90 degrees
        // with the finder centred at (360, 640), r = 360, which gives Rect(0, 280, 720, 1000).
        val finderRect = previewFrame.finderRect?.let {
            calculateSquareRect(
                width = previewFrame.width,
                height = previewFrame.height,
                changeOrientation = listOf(90, 270).contains(previewFrame.frameOrientation),
                origRect = it
            )
        }

        return idCardScanner.scanNv21(
            nv21 = previewFrame.frame,
            width = previewFrame.width,
            height = previewFrame.height,
            orientation = previewFrame.frameOrientation,
            finderRect = finderRect,
            shouldRecognize = true
        ).let { result ->
            if (result != null) notifyHandlers(FrameHandlerResult.Success(result))
            else false
        }
    }

    // Square around the centre of the finder rect, with side min(width, height), clamped to the frame.
    private fun calculateSquareRect(
        width: Int, height: Int, changeOrientation: Boolean, origRect: Rect
    ): Rect {
        val x = origRect.centerX()
        val y = origRect.centerY()

        // Integer division: an odd shorter side loses one pixel, so 721 gives r = 360.
        val r = min(width, height) / 2

        val left = (x - r).coerceAtLeast(0)
        val top = (y - r).coerceAtLeast(0)
        // At 90 or 270 degrees the upright image has width and height swapped. So right is clamped
        // to height and bottom to width.
        val right = (x + r).coerceAtMost(if (changeOrientation) height else width)
        val bottom = (y + r).coerceAtMost(if (changeOrientation) width else height)

        return Rect(left, top, right, bottom)
    }

    /**
     * Add a result handler that will receive the document detection result
     * asynchronously on a worker thread.
     */
    fun addResultHandler(resultHandler: ResultHandler) {
        synchronized(resultHandlers) {
            resultHandlers.add(resultHandler)
        }
    }

    /**
     * Remove previously added result handler.
     */
    fun removeResultHandler(resultHandler: ResultHandler) {
        synchronized(resultHandlers) {
            resultHandlers.remove(resultHandler)
        }
    }

    /**
     * Remove all result handlers.
     */
    fun clearResultHandlers() {
        synchronized(resultHandlers) {
            resultHandlers.clear()
        }
    }

    /**
     * `or` evaluates both operands, so every handler is called even after one returns true.
     * Handlers run while the lock is held. A handler that adds or removes handlers from inside
     * handle() on this thread would modify the set mid-iteration.
     */
    private fun notifyHandlers(result: FrameHandlerResult<IdScanResult, SdkLicenseError>): Boolean {
        var wasHandled = false
        synchronized(resultHandlers) {
            for (handler in resultHandlers) {
                wasHandled = wasHandled or handler.handle(result)
            }
        }
        return wasHandled
    }

    interface ResultHandler : BaseResultHandler<IdScanResult, SdkLicenseError>

    abstract class IdCardScannerResultHandler : ResultHandler

    companion object {

        /**
         * This helper method attaches an [IdCardScannerFrameHandler] to the given
         * camera view.
         */
        @JvmStatic
        fun attach(
            cameraView: IGalleroCameraView,
            idCardScanner: IdCardScanner
        ): IdCardScannerFrameHandler {
            // If a handler of this class is already attached, it is reused and the given
            // idCardScanner is ignored. addFrameHandler is called in both cases.
            var frameHandler = cameraView.getAttachedFrameHandler(IdCardScannerFrameHandler::class.java)
            if (frameHandler == null) {
                frameHandler = IdCardScannerFrameHandler(idCardScanner)
            }
            cameraView.addFrameHandler(frameHandler)
            return frameHandler
        }
    }
}
