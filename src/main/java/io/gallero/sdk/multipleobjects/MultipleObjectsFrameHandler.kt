/*
 * Runs multiple-objects detection on camera preview frames and passes the outcome to registered
 * result handlers. A camera view calls handleFrame per frame; when the handler is enabled and
 * licensed, the NV21 frame goes to the detector and the polygons are wrapped with the frame's size
 * and orientation. A failed license check delivers a license failure instead. handleFrame locks
 * the instance while the handler set has its own lock, so handlers can be added or removed from
 * other threads.
 */
package io.gallero.sdk.multipleobjects

import io.gallero.multipleobjectsscanner.MultipleObjectsDetector
import io.gallero.multipleobjectsscanner.model.Polygon
import io.gallero.sap.SapManager
import io.gallero.sap.SdkFeature
import io.gallero.sdk.SdkLicenseError
import io.gallero.sdk.camera.BaseResultHandler
import io.gallero.sdk.camera.FrameHandler
import io.gallero.sdk.camera.FrameHandlerResult
import io.gallero.sdk.security.SapSingleton
import io.gallero.sdk.ui.camera.IGalleroCameraView
import io.gallero.sdk.util.log.LoggerProvider

open class MultipleObjectsFrameHandler(private val multipleObjectsDetector: MultipleObjectsDetector) : FrameHandler {

    companion object {

        /**
         * Attaches the frame handler to the given camera view and returns it.
         *
         * @param cameraView                The camera view to attach to.
         * @param multipleObjectsDetector   The multiple objects detector.
         * @return A new or the already existing frame handler instance.
         *
         * @see IGalleroCameraView.addFrameHandler
         */
        @JvmStatic
        fun attach(cameraView: IGalleroCameraView,
                   multipleObjectsDetector: MultipleObjectsDetector): MultipleObjectsFrameHandler {
            // Reuses a handler already attached for this class, so repeated attach calls return
            // the same instance and the detector passed in is then ignored.
            var frameHandler = cameraView.getAttachedFrameHandler(MultipleObjectsFrameHandler::class.java)
            if (frameHandler == null) {
                frameHandler = MultipleObjectsFrameHandler(multipleObjectsDetector)
            }
            cameraView.addFrameHandler(frameHandler)
            return frameHandler
        }
    }


    interface ResultHandler : BaseResultHandler<DetectedData, SdkLicenseError>

    abstract class MultipleObjectsResultHandler : ResultHandler

    /**
     * Pairs the detected polygons with the width, height and orientation of the frame they were
     * found in.
     */
    class DetectedData(
        val frameOrientation: Int,
        val frameWidth: Int,
        val frameHeight: Int,
        val detectedPolygons: List<Polygon>
    )

    /**
     * A set, so adding the same handler twice still notifies it once per frame.
     */
    private val handlers = mutableSetOf<ResultHandler>()
    internal val sapManager: SapManager = SapSingleton.getInstance()

    private val logger = LoggerProvider.getLogger()

    /**
     * Enable/Disable the frame handler.
     * @param isEnabled set to true to enable it.
     */
    var isEnabled = true

    @Synchronized
    override fun handleFrame(previewFrame: FrameHandler.Frame): Boolean {
        logger.logMethod()

        if (!isEnabled) {
            return false
        }

        // Every handler receives a Failure, but the frame still returns false whatever the
        // handlers report.
        if (!sapManager.checkLicenseStatus(SdkFeature.MultipleObjectsDetection)) {
            notifyHandlers(FrameHandlerResult.Failure(SdkLicenseError()))
            return false
        }

        val polygons = multipleObjectsDetector.detectOnNV21(
                previewFrame.frame,
                previewFrame.width,
                previewFrame.height,
                previewFrame.frameOrientation
        )

        val data = DetectedData(
                previewFrame.frameOrientation,
                previewFrame.width,
                previewFrame.height,
                polygons
        )

        // A Success is sent even when the polygon list is empty; the return is true if any handler
        // returned true.
        return notifyHandlers(FrameHandlerResult.Success(data))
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
     * Uses non-short-circuit or so every handler is called even after one returns true; for
     * example results false, true, false give true.
     */
    private fun notifyHandlers(result: FrameHandlerResult<DetectedData, SdkLicenseError>): Boolean {
        var feedbackBusy = false
        synchronized(handlers) {
            for (handler in handlers) {
                feedbackBusy = feedbackBusy or handler.handle(result)
            }
        }
        return feedbackBusy
    }
}
