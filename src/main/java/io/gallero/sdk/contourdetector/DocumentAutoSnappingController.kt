/*
 * Links a contour-detecting frame handler to auto-snapping. Building the controller registers a
 * result handler, and each successful detected frame that arrives while the controller is resumed
 * goes to trySnap as a Param of its detection result and polygon. The attach factories add the
 * frame handler to the camera view and set a flag so that detach also removes it again.
 */
package io.gallero.sdk.contourdetector

import android.view.View
import io.gallero.sdk.SdkLicenseError
import io.gallero.sdk.autosnapping.BaseContourAutoSnappingController
import io.gallero.sdk.autosnapping.BaseContourAutoSnappingController.Param
import io.gallero.sdk.camera.FrameHandler
import io.gallero.sdk.camera.FrameHandlerResult
import io.gallero.sdk.contourdetector.ContourDetectorFrameHandler.DetectedFrame
import io.gallero.sdk.contourdetector.ContourDetectorFrameHandler.ResultHandler
import io.gallero.sdk.core.contourdetector.ContourDetector
import io.gallero.sdk.ui.camera.IGalleroCameraView

/**
 * The auto snapping controller for documents.
 */
class DocumentAutoSnappingController private constructor(
    private val cameraView: IGalleroCameraView,
    private val contourDetectorFrameHandler: ContourDetectorFrameHandler,
    private val needDetachFromView: Boolean = false
) : BaseContourAutoSnappingController(cameraView) {

    /**
     * Public constructor for a frame handler the caller manages; the flag is false, so detach only
     * unregisters the result handler and leaves the frame handler on the view.
     */
    constructor(
        cameraView: IGalleroCameraView,
        contourDetectorFrameHandler: ContourDetectorFrameHandler
    ) : this(cameraView, contourDetectorFrameHandler, false)

    private val resultHandler: ResultHandler = ResultHandler { result ->
        if (result is FrameHandlerResult.Success<DetectedFrame, SdkLicenseError>) {
            val detectedFrame = result.value as DetectedFrame
            // Frames that arrive while not resumed are dropped, not queued, so no snap can start
            // from a frame seen during a pause.
            if (isResumed.get())
                trySnap(Param(detectedFrame.detectionResult, detectedFrame.polygon))
        }
        false
    }

    /**
     * This block must stay below the resultHandler property, because initializers run in
     * declaration order and an earlier init would register a not yet assigned handler.
     */
    init {
        this.contourDetectorFrameHandler.addResultHandler(resultHandler)
    }

    override fun detach() {
        this.contourDetectorFrameHandler.removeResultHandler(resultHandler)
        // True only for controllers built by attach, which added the frame handler themselves.
        if (needDetachFromView) cameraView.removeFrameHandler(contourDetectorFrameHandler as FrameHandler)
    }

    companion object {
        /**
         * Creates and attaches an instance for document detection to the given GalleroCameraView.
         *
         * @param cameraView        The GalleroCameraView instance on which the document detection should take place.
         * @param contourDetector   The contour detector to use.
         */
        @JvmStatic
        fun attach(cameraView: IGalleroCameraView, contourDetector: ContourDetector): DocumentAutoSnappingController {
            // Reuses a ContourDetectorFrameHandler already attached to the view, otherwise builds
            // one with the view's context, which assumes the camera view is an Android View.
            var contourDetectorFrameHandler = cameraView.getAttachedFrameHandler(ContourDetectorFrameHandler::class.java)
            if (contourDetectorFrameHandler == null)
                contourDetectorFrameHandler = ContourDetectorFrameHandler((cameraView as View).context, contourDetector)
            cameraView.addFrameHandler(contourDetectorFrameHandler as FrameHandler)
            return DocumentAutoSnappingController(cameraView, contourDetectorFrameHandler, needDetachFromView = true)
        }

        /**
         * Creates one instance for document detection.
         */
        @JvmStatic
        fun attach(cameraView: IGalleroCameraView, frameHandler: ContourDetectorFrameHandler): DocumentAutoSnappingController {
            cameraView.addFrameHandler(frameHandler as FrameHandler)
            return DocumentAutoSnappingController(cameraView, frameHandler, needDetachFromView = true)
        }
    }
}
