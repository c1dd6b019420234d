/*
 * Tracks the previous detected polygon and reports whether the new one stayed roughly in place. An
 * empty list clears the history and fails. The first polygon after a clear always passes.
 */
package io.gallero.sdk.autosnapping

import android.graphics.PointF
import io.gallero.sdk.camera.autosnapping.IAutoSnappingPredicate
import io.gallero.sdk.camera.autosnapping.ResettablePredicate
import kotlin.math.abs

class PolygonCloseAutoSnappingPredicate : IAutoSnappingPredicate<List<PointF>>, ResettablePredicate {
    private var lastDetectedPolygon: List<PointF>? = null

    override fun checkState(param: List<PointF>): Boolean {
        val prevPolygon = lastDetectedPolygon
        return if (param.isEmpty()) {
            lastDetectedPolygon = null
            false
        } else {
            // The stored polygon is replaced before the comparison runs, so each frame is compared
            // only with the one just before it.
            lastDetectedPolygon = param
            prevPolygon == null || polygonsAreClose(prevPolygon, param)
        }
    }

    /**
     * Only corners 0 and 2 are compared, so every polygon needs at least three points. For
     * example, x moving from 0.10 to 0.14 gives a gap of 0.04, which is close, while a move to
     * 0.16 gives 0.06, which is not.
     */
    private fun polygonsAreClose(prevPolygon: List<PointF>, polygon: List<PointF>) =
        (abs(prevPolygon[0].x - polygon[0].x) < OK_DETECTIONS_THRESHOLD &&
                abs(prevPolygon[0].y - polygon[0].y) < OK_DETECTIONS_THRESHOLD &&
                abs(prevPolygon[2].x - polygon[2].x) < OK_DETECTIONS_THRESHOLD &&
                abs(prevPolygon[2].y - polygon[2].y) < OK_DETECTIONS_THRESHOLD)

    override fun reset() {
        lastDetectedPolygon = null
    }

    companion object {
        const val OK_DETECTIONS_THRESHOLD = 0.05
    }
}
