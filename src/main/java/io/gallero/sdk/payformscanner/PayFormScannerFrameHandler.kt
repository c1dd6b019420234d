/*
 * Feeds camera preview frames into a PayFormScanner's pre-verification and passes each outcome to
 * the registered result handlers. A frame is scanned only while isEnabled is true and the
 * PayformDetection licence check passes. A failed check is sent to handlers as a Failure carrying
 * SdkLicenseError, and a non-null DetectionResult is sent as a Success. The attach helper reuses a
 * handler of this class that is already on the camera view, or creates one, and then adds it to
 * the view.
 */
package io.gallero.sdk.payformscanner

import android.content.Context
import io.gallero.sap.SdkFeature
import io.gallero.sdk.SdkLicenseError
import io.gallero.sdk.camera.BaseResultHandler
import io.gallero.sdk.camera.FrameHandler
import io.gallero.sdk.camera.FrameHandlerResult
import io.gallero.sdk.core.payformscanner.DetectionResult
import io.gallero.sdk.security.SapSingleton
import io.gallero.sdk.ui.camera.IGalleroCameraView
import io.gallero.sdk.util.log.LoggerProvider

class PayFormScannerFrameHandler internal constructor(private val payFormScanner: PayFormScanner) : FrameHandler {

    interface ResultHandler : BaseResultHandler<DetectionResult?, SdkLicenseError>
    abstract class PayFormScannerResultHandler : ResultHandler

    private val handlers = mutableSetOf<ResultHandler>()
    private val sapManager = SapSingleton.getInstance()
    private val logger = LoggerProvider.getLogger()

    var isEnabled = true

    /**
     * @param context context not needed anymore
     * @param payFormScanner instance of PayFormScanner class
     */
    @Deprecated(
        message = "Context not needed anymore, use other constructor without it",
        replaceWith = ReplaceWith("PayFormScannerFrameHandler(payFormScanner)")
    )
    constructor(
        context: Context,
        payFormScanner: PayFormScanner
    ) : this(payFormScanner) {
    }

    /**
     * @param previewFrame preview frame to check for a pay form
     * @return true if any result handler consumed the detection result
     */
    @Synchronized
    override fun handleFrame(previewFrame: FrameHandler.Frame): Boolean {
        logger.logMethod()
        // While disabled, this returns false before the licence check, so handlers hear nothing at
        // all.
        if (!isEnabled) return false
        if (!sapManager.checkLicenseStatus(SdkFeature.PayformDetection)) {
            notifyHandlers(FrameHandlerResult.Failure(SdkLicenseError()))
            return false
        }
        val result: DetectionResult? = payFormScanner.preVerifyForm(
            previewFrame.frame,
            previewFrame.width,
            previewFrame.height,
            previewFrame.frameOrientation
        )
        // A null detection notifies no one and returns false. Otherwise the result is whatever
        // notifyHandlers reports.
        return result?.let { notifyHandlers(FrameHandlerResult.Success(it)) } ?: false
    }

    fun addResultHandler(handler: ResultHandler) = synchronized(handlers) {
        handlers.add(handler)
        // Unit discards the Boolean from add, so callers cannot tell whether the handler was
        // already registered.
        Unit
    }

    fun removeResultHandler(handler: ResultHandler) = synchronized(handlers) {
        handlers.remove(handler)
        Unit
    }

    private fun notifyHandlers(result: FrameHandlerResult<DetectionResult?, SdkLicenseError>): Boolean =
        synchronized(handlers) {
            var rv = false
            // The non-short-circuit or lets every handler see the result even after one has
            // returned true. The lock on handlers is held while they run, so add or remove calls
            // from other threads wait.
            handlers.forEach { h -> rv = rv or h.handle(result) }
            rv
        }

    companion object {
        @JvmStatic
        fun attach(
            cameraView: IGalleroCameraView,
            payFormScanner: PayFormScanner
        ): PayFormScannerFrameHandler {
            var frameHandler: PayFormScannerFrameHandler? =
                cameraView.getAttachedFrameHandler(PayFormScannerFrameHandler::class.java)
            // A handler already attached keeps its own scanner, and the payFormScanner argument is
            // used only when none is found.
            if (frameHandler == null) {
                frameHandler = PayFormScannerFrameHandler(payFormScanner)
            }
            cameraView.addFrameHandler(frameHandler)
            return frameHandler
        }
    }
}
