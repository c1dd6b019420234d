/*
 * Connects a ChequeScanner to the camera frame pipeline. On each preview frame, if the handler is
 * enabled and the Cheque license check passes, it runs recognition on the raw frame bytes and
 * sends any non-null result to every registered result handler. A failed license check is sent to
 * the handlers as a Failure carrying SdkLicenseError instead. handleFrame is synchronized on the
 * instance, while the handler set has its own lock, so handlers can be added or removed from other
 * threads between notifications. attach registers a handler with the view, reusing one already
 * attached there if the view returns one.
 */
package io.gallero.sdk.chequescanner

import io.gallero.chequescanner.model.Result
import io.gallero.sap.SdkFeature
import io.gallero.sdk.SdkLicenseError
import io.gallero.sdk.camera.BaseResultHandler
import io.gallero.sdk.camera.FrameHandler
import io.gallero.sdk.camera.FrameHandlerResult
import io.gallero.sdk.security.SapSingleton
import io.gallero.sdk.ui.camera.IGalleroCameraView
import io.gallero.sdk.util.log.LoggerProvider

class ChequeScannerFrameHandler(private val chequeScanner: ChequeScanner) : FrameHandler {

    /**
     * A LinkedHashSet notifies handlers in the order they were added, and a handler added twice is
     * kept once.
     */
    private val handlers: MutableSet<ResultHandler> = LinkedHashSet()
    private val sapManager = SapSingleton.getInstance()
    private val logger = LoggerProvider.getLogger()

    /**
     * Exposed to Java as a plain field. While it is false, handleFrame returns false without
     * checking the license or scanning.
     */
    @JvmField
    var isEnabled: Boolean = true

    @Synchronized
    override fun handleFrame(previewFrame: FrameHandler.Frame): Boolean {
        logger.logMethod()
        if (!isEnabled) {
            return false
        }

        // Handlers learn of the license failure, but the frame always reports false, whatever they
        // return.
        if (!sapManager.checkLicenseStatus(SdkFeature.Cheque)) {
            notifyHandlers(FrameHandlerResult.Failure(SdkLicenseError()))
            return false
        }

        val result = chequeScanner.recognizeCheque(
            previewFrame.frame, previewFrame.width, previewFrame.height, previewFrame.frameOrientation)
        // A null recognition result reports false and notifies no one; otherwise the frame's
        // result is whatever notifyHandlers returns.
        return result?.let {
            notifyHandlers(FrameHandlerResult.Success(it))
        } ?: false
    }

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

    /**
     * Handlers are called while the set's lock is held, so a handler must not add or remove
     * handlers from inside handle while the set is being iterated.
     */
    private fun notifyHandlers(result: FrameHandlerResult<Result, SdkLicenseError>): Boolean {
        var isExhausted = false
        synchronized(handlers) {
            // Boolean or does not short-circuit, so every handler runs even after one returns
            // true. For example, handlers returning false, true and false are all called, and the
            // result is true.
            handlers.forEach { handler -> isExhausted = isExhausted or handler.handle(result) }
        }
        return isExhausted
    }

    /**
     * Listener interface that notifies listeners in case a cheque scanner
     * result is available or the license expired.
     */
    interface ResultHandler : BaseResultHandler<Result, SdkLicenseError>

    abstract class ChequeScannerResultHandler : ChequeScannerFrameHandler.ResultHandler

    companion object {
        /**
         * Attaches a `ChequeScannerFrameHandler` to a `IGalleroCameraView` and adds it to
         * the frame handlers of the view.
         *
         * @param cameraView the `IGalleroCameraView` to which the handler should be attached.
         * @param chequeScanner the underlying `ChequeScanner`.
         * @return the newly attached `FrameHandler`.
         */
        @JvmStatic
        fun attach(cameraView: IGalleroCameraView, chequeScanner: ChequeScanner): ChequeScannerFrameHandler {
            // When the view already holds a ChequeScannerFrameHandler, that one is used and the
            // chequeScanner argument is not used.
            val frameHandler = cameraView.getAttachedFrameHandler(ChequeScannerFrameHandler::class.java)
                ?: ChequeScannerFrameHandler(chequeScanner)
            cameraView.addFrameHandler(frameHandler)
            return frameHandler
        }
    }
}
