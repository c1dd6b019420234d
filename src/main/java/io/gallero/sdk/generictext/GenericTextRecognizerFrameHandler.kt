/*
 * Feeds camera preview frames into a text recognizer and forwards each non-null result to the
 * registered result handlers. handleFrame runs under the instance lock. It returns early when
 * disabled, and when the text line recognition license check fails, handlers get a failure
 * instead. The handler set has its own lock, so adding, removing, clearing and notifying never
 * interleave. Notification runs while the frame lock is also held.
 */
package io.gallero.sdk.generictext

import io.gallero.sap.SapManager
import io.gallero.sap.SdkFeature
import io.gallero.sdk.SdkLicenseError
import io.gallero.sdk.camera.BaseResultHandler
import io.gallero.sdk.camera.FrameHandler
import io.gallero.sdk.camera.FrameHandlerResult
import io.gallero.sdk.security.SapSingleton
import io.gallero.sdk.ui.camera.IGalleroCameraView

/** A [FrameHandler] implementation to use [GenericTextRecognizer] with [io.gallero.sdk.ui.camera.GalleroCameraView].
 *
 * @param genericTextRecognizer a [GenericTextRecognizer]
 */
class GenericTextRecognizerFrameHandler(
    private val genericTextRecognizer: GenericTextRecognizer

) : FrameHandler {

    interface ResultHandler : BaseResultHandler<GenericTextRecognitionResult, SdkLicenseError>
    abstract class TextRecognitionScannerResultHandler : ResultHandler

    /**
     * Because this is a set, registering the same handler twice keeps one entry, so that handler
     * is called once per result.
     */
    private val resultHandlers: MutableSet<ResultHandler> = mutableSetOf()
    /**
     * When false, frames are dropped before the license check or recognition runs.
     */
    var isEnabled = true

    private val sapManager: SapManager = SapSingleton.getInstance()


    companion object {

        /** Attaches [GenericTextRecognizer] to [IGalleroCameraView] for text recognition frame handling.
         *
         * @param cameraView an [IGalleroCameraView] object
         * @param genericTextRecognizer a [GenericTextRecognizer] object
         *
         * @return [GenericTextRecognizerFrameHandler] attached to [IGalleroCameraView]
         *
         * */
        @JvmStatic
        fun attach(cameraView: IGalleroCameraView, genericTextRecognizer: GenericTextRecognizer): GenericTextRecognizerFrameHandler {
            // attach registers no result handlers, so the caller keeps the returned handler to add
            // them.
            val frameHandler = GenericTextRecognizerFrameHandler(genericTextRecognizer)

            cameraView.addFrameHandler(frameHandler)

            return frameHandler
        }

    }

    @Synchronized
    override fun handleFrame(previewFrame: FrameHandler.Frame): Boolean {
        if (!isEnabled) {
            return false
        }

        // The license is checked on every frame, not once at construction.
        if (!sapManager.checkLicenseStatus(SdkFeature.TextLineRecognition)) {
            notifyHandlers(FrameHandlerResult.Failure(SdkLicenseError()))
            return false
        }

        val recognitionResult = genericTextRecognizer.scanNv21(
            previewFrame.frame,
            previewFrame.width,
            previewFrame.height,
            previewFrame.frameOrientation,
            previewFrame.finderRect)

        // A null result notifies no handler and returns false. A non-null result returns true
        // only if some handler returned true.
        recognitionResult?.let {
            return notifyHandlers(FrameHandlerResult.Success(recognitionResult))
        }

        return false
    }

    fun addResultHandler(resultHandler: ResultHandler) {
        synchronized(resultHandlers) {
            resultHandlers.add(resultHandler)
        }
    }

    fun removeResultHandler(resultHandler: ResultHandler) {
        synchronized(resultHandlers) {
            resultHandlers.remove(resultHandler)
        }
    }

    fun clearResultHandlers() =
        synchronized(resultHandlers) {
            resultHandlers.clear()
    }

    private fun notifyHandlers(result: FrameHandlerResult<GenericTextRecognitionResult, SdkLicenseError>): Boolean =
        synchronized(resultHandlers) {
            var success = false
            // The non-short-circuit or calls every handler even after one returns true; for
            // example, handlers returning false, true, false give true, and all three run.
            resultHandlers.forEach { handler ->
                success = success or handler.handle(result)
            }
            success
        }
}
