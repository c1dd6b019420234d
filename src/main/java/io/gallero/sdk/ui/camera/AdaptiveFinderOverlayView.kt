/*
 * Adjusts the finder overlay's padding so the finder window follows the aspect ratio of pages
 * found by the contour detector. The result handler forwards each successful detected frame to
 * handleDetectionResult. That method works out the part of the view covered by the preview, picks
 * the required aspect ratio nearest the detected polygon, and computes padding that centres a
 * finder of that ratio. The padding is applied on the UI thread by animatePaddingChanges.
 * finderAnimation is shared state: while it runs no new padding is computed, and each new
 * animation replaces the previous set.
 */
package io.gallero.sdk.ui.camera

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.PointF
import android.util.AttributeSet
import io.gallero.sdk.SdkLicenseError
import io.gallero.sdk.camera.CameraPreviewMode
import io.gallero.sdk.camera.FrameHandlerResult
import io.gallero.sdk.contourdetector.ContourDetectorFrameHandler
import io.gallero.sdk.core.contourdetector.DetectionResult
import io.gallero.sdk.util.PolygonHelper
import kotlin.math.abs

open class AdaptiveFinderOverlayView(context: Context, attrs: AttributeSet?) : FinderOverlayView(context, attrs) {


    /**
     * Only Success results reach handleDetectionResult; any other result, such as a license error,
     * leaves the finder as it is. A missing list of required page ratios is passed on as an empty
     * list.
     */
    val contourDetectorFrameHandler: ContourDetectorFrameHandler.ResultHandler = object: ContourDetectorFrameHandler.ResultHandler {
        override fun handle(result: FrameHandlerResult<ContourDetectorFrameHandler.DetectedFrame, SdkLicenseError>): Boolean {
            if (result is FrameHandlerResult.Success) {
                result.value.apply {
                    handleDetectionResult(
                        requiredPageAspectRatios?.toFinderAspectRatios() ?: emptyList(),
                        detectionResult,
                        frameWidth,
                        frameHeight,
                        frameOrientation,
                        polygon
                    )
                }
            }
            return false
        }
    }

    private var finderAnimation: AnimatorSet = AnimatorSet()

    protected fun handleDetectionResult(
        requiredAspectRatios: List<FinderAspectRatio>,
        detectionResult: DetectionResult,
        frameWidth: Int,
        frameHeight: Int,
        frameOrientation: Int,
        polygon: List<PointF>
    ) {
        // A fixed finder size in pixels takes precedence, so adaptive padding is skipped when both
        // fixed dimensions are positive.
        if (this.fixedFinderWidthInPx > 0 && this.fixedFinderHeightInPx > 0) {
            return
        }
        // Non-empty ratios from the frame replace the view's ratios, while an empty list keeps
        // those set before.
        if (!requiredAspectRatios.isNullOrEmpty()) {
            setRequiredAspectRatiosInternal(requiredAspectRatios)
        }
        val requiredAspectRatios =
            this.requiredAspectRatios
        // Nothing is computed without required ratios or while a previous padding animation is
        // still running, so a running animation is not restarted on every frame.
        if (requiredAspectRatios != null && requiredAspectRatios.isNotEmpty() && !finderAnimation.isRunning) {
            // Only detections with a non-empty polygon and an OK-type status move the finder;
            // other statuses keep the current padding.
            if (polygon.size > 0 && (
                        detectionResult == DetectionResult.OK
                                || detectionResult == DetectionResult.OK_BUT_BAD_ANGLES
                                || detectionResult == DetectionResult.OK_BUT_BAD_ASPECT_RATIO
                                || detectionResult == DetectionResult.OK_BUT_TOO_SMALL
                                || detectionResult == DetectionResult.OK_OFF_CENTER)
            ) {
                // Area of the view actually covered by the camera preview
                val viewWidth: Int
                val viewHeight: Int
                // In FIT_IN mode the covered area comes from the rotated frame ratio. For a
                // 1920x1080 frame at orientation 90, fitScale is 1080/1920 = 0.5625. In a
                // 1080x2400 view, overlayScale is 0.45, which is below fitScale, so the width
                // stays 1080 and the height becomes 1080/0.5625 = 1920.
                if (initialPreviewMode == CameraPreviewMode.FIT_IN) {
                    val fitScale =
                        (frameOrientation % 180).let { ratio ->
                            (if (ratio == 0) frameWidth else frameHeight).toDouble() / (if (ratio == 0) frameHeight else frameWidth)
                        }
                    val overlayScale = measuredWidth.toDouble() / measuredHeight
                    if (overlayScale < fitScale) {
                        viewWidth = measuredWidth
                        viewHeight = (measuredWidth / fitScale).toInt()
                    } else {
                        viewWidth = (measuredHeight * fitScale).toInt()
                        viewHeight = measuredHeight
                    }
                } else {
                    viewWidth = measuredWidth
                    viewHeight = measuredHeight
                }
                // The available area is the covered area less minFinderPadding on each side.
                val availableWidth = viewWidth - (minFinderPadding * 2)
                val availableHeight = viewHeight - (minFinderPadding * 2)
                val availableAspectRatio = availableWidth.toDouble() / availableHeight

                val polygonAspectRatio =
                    PolygonHelper.approximatePolygonAspectRatio(polygon, frameWidth, frameHeight, frameOrientation)

                // Required aspect ratio closest to the detected polygon
                val targetAspectRatio = requiredAspectRatios.minByOrNull {
                    // Distance is the plain absolute difference of width/height values, and ties
                    // go to the first ratio in the list. The availableAspectRatio fallback applies
                    // only to an empty list, which the check above already excludes.
                    abs(polygonAspectRatio - it.width / it.height)
                }?.let {
                    it.width / it.height
                } ?: availableAspectRatio

                var paddingHorizontal: Int
                var paddingVertical: Int
                // A target narrower than the available area fills the height and is centred
                // horizontally; otherwise it fills the width and is centred vertically. Both
                // results add half the letterbox margin. Example with the 1080x1920 area inside a
                // 2400-pixel-high view, a minFinderPadding of 40 and a 1:1.414 target (about
                // 0.707): 0.707 is above 1000/1840 = 0.543, so vertical padding is ((1920 -
                // 1414.2)/2).toInt() + 240 = 492, and horizontal padding is 40.
                if (targetAspectRatio < availableAspectRatio) {
                    paddingVertical =
                        ((measuredHeight - viewHeight) / 2) + minFinderPadding
                    paddingHorizontal =
                        ((viewWidth - availableHeight * targetAspectRatio) / 2).toInt() + (measuredWidth - viewWidth) / 2
                } else {
                    paddingVertical =
                        ((viewHeight - availableWidth / targetAspectRatio) / 2).toInt() + (measuredHeight - viewHeight) / 2
                    paddingHorizontal =
                        ((measuredWidth - viewWidth) / 2) + minFinderPadding
                }
                // post queues the animation onto the view's UI thread, where the view's padding
                // and animators are used.
                post {
                    animatePaddingChanges(paddingHorizontal, paddingVertical)
                }
            }
        }
    }

    /**
     * Each side animates with its own ValueAnimator, from its current padding to the target. Each
     * listener rewrites only its own side and reads the other sides' current values, so the four
     * updates combine.
     */
    private fun animatePaddingChanges(paddingHorizontal: Int, paddingVertical: Int) {
        // When the padding already matches the target, no animation is started.
        if (paddingRight == paddingHorizontal
            && paddingLeft == paddingHorizontal
            && paddingTop == paddingVertical
            && paddingBottom == paddingVertical) return
        val rightAnimator = ValueAnimator.ofInt(paddingRight, paddingHorizontal)
        rightAnimator.addUpdateListener { valueAnimator ->
            setPadding(
                paddingLeft,
                paddingTop,
                valueAnimator.animatedValue as Int,
                paddingBottom
            )
        }
        val leftAnimator = ValueAnimator.ofInt(paddingLeft, paddingHorizontal)
        leftAnimator.addUpdateListener { valueAnimator ->
            setPadding(
                valueAnimator.animatedValue as Int,
                paddingTop,
                paddingRight,
                paddingBottom
            )
        }
        val topAnimator = ValueAnimator.ofInt(paddingTop, paddingVertical)
        topAnimator.addUpdateListener { valueAnimator ->
            setPadding(
                paddingLeft,
                valueAnimator.animatedValue as Int,
                paddingRight,
                paddingBottom
            )
        }
        val bottomAnimator = ValueAnimator.ofInt(paddingBottom, paddingVertical)
        bottomAnimator.addUpdateListener { valueAnimator ->
            setPadding(
                paddingLeft, paddingTop, paddingRight, valueAnimator.animatedValue as Int
            )
            // Only the bottom listener moves the description and redraws, once per frame of the
            // shared animation.
            adjustDescriptionPosition(valueAnimator.animatedValue as Int)
            invalidate()
        }
        // end() first jumps any previous set to its final values, and then a fresh set replaces
        // it.
        finderAnimation.end()
        finderAnimation.cancel()
        finderAnimation = AnimatorSet()
        finderAnimation.playTogether(rightAnimator, leftAnimator, topAnimator, bottomAnimator)
        // The 200 ms duration applies to all four side animators.
        finderAnimation.duration = 200
        finderAnimation.start()
    }

}
