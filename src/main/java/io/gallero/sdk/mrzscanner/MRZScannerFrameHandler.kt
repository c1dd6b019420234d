package io.gallero.sdk.mrzscanner

import android.content.Context

import io.gallero.mrzscanner.model.MRZRecognitionResult
import io.gallero.sap.SdkFeature
import io.gallero.sdk.SdkLicenseError
import io.gallero.sdk.camera.BaseResultHandler
import io.gallero.sdk.camera.FrameHandler
import io.gallero.sdk.camera.FrameHandlerResult
import io.gallero.sdk.security.SapSingleton
import io.gallero.sdk.ui.camera.IGalleroCameraView
import io.gallero.sdk.util.log.LoggerProvider

import kotlin.ReplaceWith

/**
 * Runs MRZ recognition on each enabled, licensed preview frame and passes results to every
 * registered ResultHandler.
 */
class MRZScannerFrameHandler(private val mrzScanner: MRZScanner) : FrameHandler {

    interface ResultHandler : BaseResultHandler<MRZRecognitionResult, SdkLicenseError>

    abstract class MrzScannerResultHandler : ResultHandler

    @Deprecated(message = "Context not needed anymore, use other constructor without it",
        replaceWith = ReplaceWith("MRZScannerFrameHandler(mrzScanner)"))
    constructor(
        @Suppress("UNUSED_PARAMETER") context: Context,
        mrzScanner: MRZScanner
    ) : this(mrzScanner)

    companion object {

        /**
         * Attaches the frame handler to the given camera view and returns it.
         *
         * @param cameraView The camera view to attach to.
         * @param mrzScanner The MRZ scanner.
         * @return A new or the already existing frame handler instance.
         *
         * @see IGalleroCameraView.addFrameHandler
         */
        @JvmStatic
        fun attach(cameraView: IGalleroCameraView,
                   mrzScanner: MRZScanner): MRZScannerFrameHandler {
            // An existing attached instance is reused, in which case the mrzScanner argument is
            // ignored; addFrameHandler is still called with whichever instance is returned.
            var frameHandler = cameraView.getAttachedFrameHandler(MRZScannerFrameHandler::class.java)
            if (frameHandler == null) {
                frameHandler = MRZScannerFrameHandler(mrzScanner)
            }
            cameraView.addFrameHandler(frameHandler)
            return frameHandler
        }
    }

    /**
     * A set, so registering the same handler twice still notifies it once per result. It is
     * guarded by its own lock, separate from the instance lock held by handleFrame.
     */
    private val handlers = mutableSetOf<ResultHandler>()
    /**
     * Enable/Disable the frame handler.
     * @param isEnabled true to enable it.
     */
    var isEnabled = true

    private val sapManager = SapSingleton.getInstance()

    private val logger = LoggerProvider.getLogger()

    @Synchronized
    override fun handleFrame(previewFrame: FrameHandler.Frame): Boolean {
        logger.logMethod()

        if (!isEnabled) {
            return false
        }

        // On a license failure, handlers get a Failure, but the frame returns false whatever they
        // answer.
        if (!sapManager.checkLicenseStatus(SdkFeature.MRZRecognition)) {
            notifyHandlers(FrameHandlerResult.Failure(SdkLicenseError()))
            return false
        }

        // Falls back to the whole frame when there is no finder rect or nothing was recognized inside it
        val mrzResult = previewFrame.finderRect?.let {rect ->
            mrzScanner.recognizeMRZWithFinderOverlay(
                previewFrame.frame,
                previewFrame.width,
                previewFrame.height,
                previewFrame.frameOrientation,
                rect,
                false)
        } ?: mrzScanner.recognizeMRZ(
            previewFrame.frame,
            previewFrame.width,
            previewFrame.height,
            previewFrame.frameOrientation)

        // When neither attempt recognizes anything, the frame returns false and no handler is
        // notified.
        return when(mrzResult) {
            null -> false
            else -> notifyHandlers(FrameHandlerResult.Success(mrzResult))
        }
    }

    fun addResultHandler(handler: ResultHandler) {
        synchronized(handlers) {
            this.handlers.add(handler)
        }
    }

    fun removeResultHandler(handler: ResultHandler) {
        synchronized(handlers) {
            this.handlers.remove(handler)
        }
    }

    /**
     * Returns true if any handler returned true, and false for an empty set. The non-short-circuit
     * `or` still calls every handler after one returns true. Handlers run while the set's lock is
     * held, so add and remove calls from other threads wait until notification ends.
     */
    private fun notifyHandlers(result: FrameHandlerResult<MRZRecognitionResult, SdkLicenseError>): Boolean {
        var feedbackBusy = false
        synchronized(handlers) {
            for (handler in handlers) {
                feedbackBusy = feedbackBusy or handler.handle(result)
            }
        }
        return feedbackBusy
    }
}
