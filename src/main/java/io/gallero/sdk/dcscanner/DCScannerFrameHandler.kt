/*
 * Feeds camera preview frames to a DCScanner and passes each outcome to the registered result
 * handlers. The camera view calls handleFrame for each frame. When enabled, handleFrame checks the
 * license: if it fails, every handler gets a Failure; otherwise it runs recognition and gives a
 * non-null result to every handler as a Success. Handlers sit in a set guarded by its own lock, so
 * they can be added or removed while frames arrive, while handleFrame itself is synchronized on
 * the instance.
 */
package io.gallero.sdk.dcscanner

import android.content.Context
import io.gallero.dcscanner.model.DisabilityCertificateRecognizerResultInfo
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

/**
 * A frame handler for working with [FrameHandler.Frame]s. Can be attached to the IGalleroCameraView.
 * <pre><code class="language-kotlin">
 * val dcScannerFrameHandler = DCScannerFrameHandler.attach(cameraView, dcScanner)
 * </code></pre>
 */
class DCScannerFrameHandler(private val dcScanner: DCScanner) : FrameHandler {

    companion object {
        @JvmStatic
        fun attach(cameraView: IGalleroCameraView, dcScanner: DCScanner): DCScannerFrameHandler {
            // If a handler of this class is already attached it is reused and the dcScanner
            // argument is ignored; a new one is created only when none is found.
            val handler = cameraView.getAttachedFrameHandler(DCScannerFrameHandler::class.java) ?: DCScannerFrameHandler(dcScanner)
            cameraView.addFrameHandler(handler)
            return handler
        }
    }

    @Deprecated(
        "Context not needed anymore, use other constructor without it",
        ReplaceWith("DCScannerFrameHandler(dcScanner)")
    )
    constructor(context: Context?, dcScanner: DCScanner) : this(dcScanner)

    /**
     * A set, so adding the same handler twice registers it once and removing it once drops it.
     */
    private val handlers: MutableSet<DCScannerFrameHandler.ResultHandler> = mutableSetOf()
    /**
     * When false, handleFrame returns false at once, before the license check and without
     * notifying anyone.
     */
    var isEnabled = true
    private val sapManager: SapManager = SapSingleton.getInstance()
    private val logger: Logger = LoggerProvider.getLogger()

    @Synchronized
    override fun handleFrame(previewFrame: FrameHandler.Frame): Boolean {
        logger.logMethod()
        if (!isEnabled) return false
        if (!sapManager.checkLicenseStatus(SdkFeature.DisabilityCertRecognition)) {
            notifyHandlers(FrameHandlerResult.Failure(SdkLicenseError()))
            return false
        }
        // A null recognition result ends the frame with false, and no handler is called.
        val dc = dcScanner.recognizeDC(previewFrame.frame, previewFrame.width, previewFrame.height, previewFrame.frameOrientation)
            ?: return false
        return notifyHandlers(FrameHandlerResult.Success(dc))
    }


    interface ResultHandler : BaseResultHandler<DisabilityCertificateRecognizerResultInfo, SdkLicenseError>

    abstract class DcScannerResultHandler : ResultHandler


    fun addResultHandler(handler: DCScannerFrameHandler.ResultHandler) {
        synchronized(handlers) {
            handlers.add(handler)
        }
    }

    fun removeResultHandler(handler: DCScannerFrameHandler.ResultHandler) {
        synchronized(handlers) {
            handlers.remove(handler)
        }
    }


    /**
     * Every handler is called, even after one has returned true, and the result is true if at
     * least one did; with no handlers it is false. On the license path the caller ignores this
     * value and returns false.
     */
    private fun notifyHandlers(result: FrameHandlerResult<DisabilityCertificateRecognizerResultInfo, SdkLicenseError>): Boolean {
        var result2 = false
        synchronized(handlers) {
            for (resultHandler in handlers) {
                if (resultHandler.handle(result)) {
                    result2 = true
                }
            }
        }
        return result2
    }
}
