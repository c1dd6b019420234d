/*
 * Runs page contour detection on camera preview frames and sends each outcome, wrapped in a
 * DetectedFrame, to the registered result handlers. For each frame that is enabled and licensed
 * for EdgeDetection, it first configures the detector with the stored aspect ratios and the
 * visible rect, both adjusted for the frame orientation. It then detects and may change an
 * accepted result to off-center or too small by comparing the polygon's bounds with the finder
 * rect, using two pixel thresholds read from resources. handleFrame is synchronized on the
 * instance, while handler registration uses the handler set's own lock. attach either uses the
 * handler already on the view or builds one from the view's context.
 */
package io.gallero.sdk.contourdetector

import android.content.Context
import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.view.View

import io.gallero.sap.SdkFeature
import io.gallero.sdk.SdkLicenseError
import io.gallero.sdk.base.R
import io.gallero.sdk.camera.BaseResultHandler
import io.gallero.sdk.camera.FrameHandler
import io.gallero.sdk.camera.FrameHandlerResult
import io.gallero.sdk.core.contourdetector.ContourDetector
import io.gallero.sdk.core.contourdetector.DetectionResult
import io.gallero.sdk.core.contourdetector.PageAspectRatio
import io.gallero.sdk.security.SapSingleton
import io.gallero.sdk.ui.camera.IGalleroCameraView
import io.gallero.sdk.util.PolygonHelper
import io.gallero.sdk.util.log.LoggerProvider

import java.util.Collections

class ContourDetectorFrameHandler(context: Context, private val contourDetector: ContourDetector) : FrameHandler {

    private val handlers: MutableSet<ResultHandler> = LinkedHashSet()
    private val sapManager = SapSingleton.getInstance()
    private val logger = LoggerProvider.getLogger()
    /**
     * Both thresholds are read once, in pixels. The inner one drives the too-small check and the
     * outer one the off-center check.
     */
    private val finderInnerThresholdPx = context.resources.getDimensionPixelSize(R.dimen.default_finder_inner_threshold)
    private val finderOuterThresholdPx = context.resources.getDimensionPixelSize(R.dimen.default_finder_outer_threshold)

    /**
     * While it is false, handleFrame returns false before the license check.
     */
    var isEnabled: Boolean = true

    /**
     * Kept as given by setRequiredAspectRatios and never rotated in place. An empty list also
     * turns off the too-small check in detectOffCenter.
     */
    private var requiredPageAspectRatios: List<PageAspectRatio> = emptyList()

    @Synchronized
    override fun handleFrame(previewFrame: FrameHandler.Frame): Boolean {
        logger.logMethod()
        if (!isEnabled) {
            return false
        }
        // Handlers get the license failure, but the frame always reports false.
        if (!sapManager.checkLicenseStatus(SdkFeature.EdgeDetection)) {
            notifyHandlers(FrameHandlerResult.Failure(SdkLicenseError()))
            return false
        }

        // Both setup calls must run before detect, so the detector works with this frame's
        // orientation-adjusted ratios and rect of interest.
        fixRequiredAspectRatios(previewFrame.frameOrientation)
        setRectOfInterest(previewFrame.frameOrientation, previewFrame.visibleRect)

        // A null detection counts as ERROR_NOTHING_DETECTED, and a null polygon becomes an empty
        // list.
        val detectionResult = contourDetector.detect(previewFrame.frame, previewFrame.width, previewFrame.height) ?: DetectionResult.ERROR_NOTHING_DETECTED
        val polygon = contourDetector.getPolygonF() ?: emptyList()
        val updatedDetectionResult = detectOffCenter(previewFrame, detectionResult, polygon)

        // The DetectedFrame carries the stored, unrotated ratios, not the swapped ones given to
        // the detector.
        val detectedFrame = DetectedFrame(updatedDetectionResult, polygon,
                previewFrame.frameOrientation, previewFrame.width, previewFrame.height,
                contourDetector.getDetectionScore(), previewFrame.finderRect, requiredPageAspectRatios)
        return notifyHandlers(FrameHandlerResult.Success(detectedFrame))
    }

    private fun detectOffCenter(previewFrame: FrameHandler.Frame,
                                rawDetectionResult: DetectionResult,
                                polygon: List<PointF>): DetectionResult {
        // Without a non-empty finder rect, the raw result is returned unchanged.
        val finderRect = previewFrame.finderRect ?: return rawDetectionResult
        if (finderRect.isEmpty) return rawDetectionResult

        // Only these four statuses can be changed; any other, such as ERROR_NOTHING_DETECTED, is
        // returned as it is.
        val acceptedStatuses = listOf(DetectionResult.OK, DetectionResult.OK_BUT_BAD_ASPECT_RATIO, DetectionResult.OK_BUT_TOO_SMALL, DetectionResult.OK_BUT_BAD_ANGLES)
        if (!acceptedStatuses.contains(rawDetectionResult)) return rawDetectionResult

        // The polygon is scaled by width and height as normalized coordinates. Point 0 is used as
        // the top-left corner and point 2 as the bottom-right, so at least three points are needed
        // here.
        val fixedPolygon = PolygonHelper.rotatePolygon(polygon, previewFrame.frameOrientation)

        // At 0 or 180 degrees the frame keeps its width and height. At 90 or 270 they swap: a
        // 1920x1080 frame scales x by 1080 and y by 1920.
        val hasSwappedDimension = previewFrame.frameOrientation % 180 == 0
        val width = (if (hasSwappedDimension) previewFrame.width else previewFrame.height).toFloat()
        val height = (if (hasSwappedDimension) previewFrame.height else previewFrame.width).toFloat()
        // Example: at orientation 0, on a 1920x1080 frame, points (0.1, 0.2) and (0.9, 0.8) give
        // Rect(192, 216, 1728, 864).
        val polygonRect = Rect(
                (fixedPolygon[0].x * width).toInt(),
                (fixedPolygon[0].y * height).toInt(),
                (fixedPolygon[2].x * width).toInt(),
                (fixedPolygon[2].y * height).toInt()
        )

        // Off-center is checked first and wins over too small.
        val isOffCenter = checkOuterThreshold(finderRect, polygonRect)
        if (isOffCenter) return DetectionResult.OK_OFF_CENTER
        if (requiredPageAspectRatios.isEmpty()) return rawDetectionResult // don't compare if no aspect ratios defined

        val isTooSmall = checkInnerThreshold(finderRect, polygonRect)
        return if (isTooSmall) {
            DetectionResult.OK_BUT_TOO_SMALL
        } else rawDetectionResult
    }

    /**
     * True when any polygon edge lies more than the inner threshold inside the matching finder
     * edge. For example, with finder left 100, polygon left 150 and a threshold of 40, the
     * difference of 50 is greater than 40, so the page counts as too small.
     */
    private fun checkInnerThreshold(finderRect: Rect, polygonRect: Rect): Boolean {
        return polygonRect.left - finderRect.left > finderInnerThresholdPx
                || polygonRect.top - finderRect.top > finderInnerThresholdPx
                || finderRect.bottom - polygonRect.bottom > finderInnerThresholdPx
                || finderRect.right - polygonRect.right > finderInnerThresholdPx
    }

    /**
     * True when any polygon edge sticks out past the matching finder edge by more than the outer
     * threshold.
     */
    private fun checkOuterThreshold(finderRect: Rect, polygonRect: Rect): Boolean {
        return finderRect.left - polygonRect.left > finderOuterThresholdPx
                || finderRect.top - polygonRect.top > finderOuterThresholdPx
                || polygonRect.bottom - finderRect.bottom > finderOuterThresholdPx
                || polygonRect.right - finderRect.right > finderOuterThresholdPx
    }

    /**
     * A null visibleRect leaves the detector's earlier rect of interest in place. The rect is
     * copied so the frame's own rect is not changed.
     */
    private fun setRectOfInterest(frameOrientation: Int, visibleRect: RectF?) {
        visibleRect?.let {
            val rectOfInterest = RectF(it)
            Matrix().let { matrix ->
                matrix.setRotate(frameOrientation.toFloat(), 0.5f, 0.5f)
                matrix.mapRect(rectOfInterest)
            }

            contourDetector.setRectOfInterest(rectOfInterest)
        }
    }

    /**
     * At 90° or 270° each ratio's width and height are exchanged, e.g. 1:1.41 becomes 1.41:1. When
     * no ratios are stored, the detector is given an empty list.
     */
    private fun fixRequiredAspectRatios(frameOrientation: Int) {
        if (requiredPageAspectRatios.isEmpty()) {
            contourDetector.setRequiredAspectRatios(emptyList())
            return
        }

        // A new list is built on each frame, so the stored ratios keep their original orientation.
        val fixedRatios = requiredPageAspectRatios.map {
            if (frameOrientation % 180 == 0) PageAspectRatio(it.width, it.height)
            else PageAspectRatio(it.height, it.width)
        }
        contourDetector.setRequiredAspectRatios(fixedRatios)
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
     * After this call, no handler is notified, but frames are still detected.
     */
    fun clearResultHandlers() {
        synchronized(handlers) {
            handlers.clear()
        }
    }

    @SuppressWarnings("WeakerAccess") public fun setAcceptedAngleScore(acceptedAngleScore: Double) {
        // The range 0 to 100 is inclusive, and values outside it throw IllegalArgumentException.
        // NaN passes, because both comparisons are false.
        require(!(acceptedAngleScore < 0 || acceptedAngleScore > 100)) {"Invalid acceptedAngleScore value."}
        contourDetector.setAcceptedAngleScore(acceptedAngleScore)
    }

    @SuppressWarnings("WeakerAccess") public fun setAcceptedSizeScore(acceptedSizeScore: Double) {
        require(!(acceptedSizeScore < 0 || acceptedSizeScore > 100)) {"Invalid acceptedSizeScore value."}
        contourDetector.setAcceptedSizeScore(acceptedSizeScore)
    }

    /**
     * Null is stored as an empty list, so handleFrame never sees null. The value takes effect from
     * the next frame.
     */
    fun setRequiredAspectRatios(requiredAspectRatios: List<PageAspectRatio>?) {
        requiredPageAspectRatios = requiredAspectRatios ?: emptyList()
    }

    /**
     * Handlers run under the set's lock, in insertion order. Every handler is called, and the
     * result is true if any of them returned true.
     */
    protected fun notifyHandlers(result: FrameHandlerResult<DetectedFrame, SdkLicenseError>): Boolean {
        var isExhausted = false
        synchronized(handlers) {
            for (handler in handlers) {
                isExhausted = isExhausted or handler.handle(result)
            }
        }

        return isExhausted
    }

    /**
     * Listener interface that notifies listeners in case a contour detection result is available or the license expired.
     */
    fun interface ResultHandler : BaseResultHandler<DetectedFrame, SdkLicenseError>

    abstract class ContourDetectorResultHandler : ResultHandler

    /**
     * An immutable snapshot of a single frame's detection, handed to the result handlers.
     */
    class DetectedFrame {

        @JvmField val detectionResult: DetectionResult
        @JvmField val frameOrientation: Int
        @JvmField val frameWidth: Int
        @JvmField val frameHeight: Int
        /**
         * A read-only view of the list that was passed in, not a copy.
         */
        @JvmField val polygon: List<PointF>
        /**
         * Taken from the detector right after detect; 0.0 when the deprecated constructor is used.
         */
        @JvmField val detectionScore: Double
        @JvmField val finderRect: Rect?
        @JvmField val requiredPageAspectRatios: List<PageAspectRatio>?

        /**
         * @param detectionResult the detection result
         * @param polygon the detected polygon
         * @param frameOrientation the current frame orientation
         * @param frameWidth the current frame width
         * @param frameHeight the current frame height
         */
        @Deprecated("please use {@link DetectedFrame#DetectedFrame(DetectionResult, List, int, int, int, double, Rect, List)}")
        constructor(detectionResult: DetectionResult, polygon: List<PointF>, frameOrientation: Int, frameWidth: Int, frameHeight: Int) {
            this.detectionResult = detectionResult
            this.frameOrientation = frameOrientation
            this.frameWidth = frameWidth
            this.frameHeight = frameHeight
            this.polygon = Collections.unmodifiableList(polygon)
            // The deprecated constructor has no score, finder rect or ratios, so it stores 0.0 and
            // nulls.
            this.detectionScore = 0.0
            this.finderRect = null
            this.requiredPageAspectRatios = null
        }

        /**
         * This is the constructor handleFrame uses. requiredPageAspectRatios is never null when it
         * comes from there.
         */
        constructor(detectionResult: DetectionResult, polygon: List<PointF>, frameOrientation: Int, frameWidth: Int, frameHeight: Int, detectionScore: Double,
                    finderRect: Rect?, requiredPageAspectRatios: List<PageAspectRatio>?) {
            this.detectionResult = detectionResult
            this.frameOrientation = frameOrientation
            this.frameWidth = frameWidth
            this.frameHeight = frameHeight
            this.polygon = Collections.unmodifiableList(polygon)
            this.detectionScore = detectionScore
            this.finderRect = finderRect
            this.requiredPageAspectRatios = requiredPageAspectRatios
        }

    }

    companion object {
        /**
         * Attaches a `FrameHandler` to a `CameraView` and adds it to
         * the frame handlers of the view.
         *
         * @param cameraView the `IGalleroCameraView` to which the handler should be attached.
         * @param detector the underlying `ContourDetector`.
         * @return the newly attached `FrameHandler`.
         */
        @JvmStatic
        fun attach(cameraView: IGalleroCameraView, detector: ContourDetector): ContourDetectorFrameHandler {
            // Only a newly built handler needs a Context, so cameraView must then be a View;
            // otherwise the cast throws ClassCastException. An existing handler keeps its own
            // detector, and the detector argument is not used.
            val frameHandler = cameraView.getAttachedFrameHandler(ContourDetectorFrameHandler::class.java)
                    ?: ContourDetectorFrameHandler((cameraView as View).context, detector)
            cameraView.addFrameHandler(frameHandler)
            return frameHandler
        }
    }

}
