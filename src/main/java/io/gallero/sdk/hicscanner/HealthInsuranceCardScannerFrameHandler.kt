/*
 * Runs each camera frame through a HealthInsuranceCardScanner and broadcasts the outcome to
 * registered result handlers. handleFrame holds a lock on the handler, so frames are processed one
 * at a time. For each frame it checks the enabled flag and then the license; a license failure is
 * reported to handlers as a Failure. It then tries detection inside the finder rectangle and falls
 * back to the whole frame. Handlers live in their own set, guarded by a separate lock, so they can
 * be added or removed while a frame is being analyzed.
 */
package io.gallero.sdk.hicscanner

import io.gallero.hicscanner.model.HealthInsuranceCardRecognitionResult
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

open class HealthInsuranceCardScannerFrameHandler(private val healthInsuranceCardScanner: HealthInsuranceCardScanner) : FrameHandler {
    /**
     * Insertion-ordered set: handlers are notified in the order they were added, and adding the
     * same handler twice has no effect.
     */
    private val handlers = LinkedHashSet<ResultHandler>()

    private val logger: Logger = LoggerProvider.getLogger()

    private val sapManager: SapManager = SapSingleton.getInstance()

    /**
     * Enables or disables analysis.
     */
    var isEnabled = true

    override fun handleFrame(previewFrame: FrameHandler.Frame): Boolean {
        synchronized(this) {
            logger.logMethod()
            if (!isEnabled) return false

            // When unlicensed, the frame is reported as failed and false is returned whatever the
            // handlers answer.
            if (!sapManager.checkLicenseStatus(SdkFeature.EHICRecognition)) {
                notifyHandlers(FrameHandlerResult.Failure(SdkLicenseError()))
                return false
            }

            var hicTextScanResult: HealthInsuranceCardRecognitionResult? = null

            previewFrame.finderRect?.let {
                hicTextScanResult = healthInsuranceCardScanner.detectAndRecognizeWithFinderOverlay(
                    previewFrame.frame,
                    previewFrame.width,
                    previewFrame.height,
                    previewFrame.frameOrientation,
                    it
                )
            }

            // Falls back to a full-frame scan when there is no finder rect or the finder-area scan
            // found nothing. The success result passed on can still hold null.
            if (previewFrame.finderRect == null || hicTextScanResult == null) {
                hicTextScanResult = healthInsuranceCardScanner.detectAndRecognize(
                    previewFrame.frame,
                    previewFrame.width,
                    previewFrame.height,
                    previewFrame.frameOrientation
                )
            }
            // Returns true only if at least one handler reported the result as handled.
            return notifyHandlers(FrameHandlerResult.Success(hicTextScanResult))
        }
    }

    interface ResultHandler : BaseResultHandler<HealthInsuranceCardRecognitionResult?, SdkLicenseError>

    abstract class HealthInsuranceCardScannerResultHandler  : ResultHandler

    fun addResultHandler(handler: ResultHandler) {
        synchronized(handlers) {
            handlers.add(handler)
        }
    }

    fun removeResultHandler(handler: ResultHandler) {
        synchronized(handlers) {
            handlers.remove(handler)
        }
    }

    fun notifyHandlers(result: FrameHandlerResult<HealthInsuranceCardRecognitionResult?, SdkLicenseError>): Boolean {
        synchronized(handlers) {
            var isHandled = false
            for (it in handlers) {
                // The non-short-circuit or makes sure every handler receives the result even after
                // an earlier one returns true.
                isHandled = isHandled or it.handle(result)
            }
            return isHandled
        }
    }

    companion object {
        @JvmStatic
        fun attach(cameraView: IGalleroCameraView, healthInsuranceCardScanner: HealthInsuranceCardScanner): HealthInsuranceCardScannerFrameHandler{
            // A handler already attached to the view is reused, and the scanner passed here is
            // then not used.
            val healthInsuranceCardScannerFrameHandler = cameraView.getAttachedFrameHandler(HealthInsuranceCardScannerFrameHandler::class.java)
                    ?: HealthInsuranceCardScannerFrameHandler(healthInsuranceCardScanner)

            return healthInsuranceCardScannerFrameHandler.also { cameraView.addFrameHandler(it) }
        }
    }
}
