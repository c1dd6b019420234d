/*
 * Lets the base auto-snapping controller proceed only when two per-frame checks pass: a
 * detection-status predicate and a polygon-stability predicate, both fed from one Param that holds
 * the detector status and the corner list. When either check fails, runPredicates resets only the
 * base predicates and reports no snap. resetPredicates also clears the stored polygon, so the next
 * frame starts with no comparison.
 */
package io.gallero.sdk.autosnapping

import android.graphics.PointF
import io.gallero.sdk.camera.autosnapping.BaseAutoSnappingController
import io.gallero.sdk.core.contourdetector.DetectionResult
import io.gallero.sdk.ui.camera.IGalleroCameraView

abstract class BaseContourAutoSnappingController(cameraView: IGalleroCameraView) : BaseAutoSnappingController<BaseContourAutoSnappingController.Param>(cameraView) {
    private val statusPredicate = ContourDetectionStatusAutoSnappingPredicate()
    private val polygonClosePredicate = PolygonCloseAutoSnappingPredicate()

    data class Param(val status: DetectionResult, val polygon: List<PointF>)

    /**
     * @param ignoreBadAspectRatio if false, AutoSnapping triggers only if the document has good aspect ratio.
     * Defaults to [ContourDetectionStatusAutoSnappingPredicate.Companion.IGNORE_ASPECT_RATIO_DEFAULT].
     */
    fun setIgnoreBadAspectRatio(ignoreBadAspectRatio: Boolean) {
        statusPredicate.setIgnoreBadAspectRatio(ignoreBadAspectRatio)
    }

    override fun runPredicates(param: Param): Boolean {
        // The && short-circuits, so when the status check fails the polygon predicate is never
        // called and keeps its earlier polygon.
        return if (statusPredicate.checkState(param.status) && polygonClosePredicate.checkState(param.polygon)) {
            super.runPredicates(param)
        } else {
            super.resetPredicates()
            false
        }
    }

    override fun resetPredicates() {
        super.resetPredicates()
        polygonClosePredicate.reset()
    }
}
