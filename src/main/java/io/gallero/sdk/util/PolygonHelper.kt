package io.gallero.sdk.util

import android.graphics.PointF

import java.util.Collections

import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

class PolygonHelper {

    companion object {

        // Full polygon with all corners at {0; 0}, {0; 1}, {1; 1}, {1; 0}
        @JvmStatic
        fun getFullPolygon() = arrayListOf(
            PointF(0.0f, 0.0f),
            PointF(0.0f, 1.0f),
            PointF(1.0f, 1.0f),
            PointF(1.0f, 0.0f)
        )

        // Rotate each point (x; y) by angle a around the centre C(c; c), c = 0.5:
        //    x' = (x - c)*cos(a) + c + (c - y)*sin(a)
        //    y' = (y - c)*cos(a) + c + (x - c)*sin(a)
        // then shift the corner order by the number of whole quarter turns.
        @JvmStatic
        fun rotatePolygon(polygon: List<PointF>, rotation: Int = 0): List<PointF> {
            val rotated = mutableListOf<PointF>()
            // Converts degrees to radians. At 90, cos is about 0 and sin is 1, so (0; 0) maps to
            // (1; 0).
            val rad = (rotation * PI / 180).toFloat()
            polygon.forEach {
                rotated.add(
                    PointF(
                        ((it.x - 0.5f) * cos(rad).toFloat() + 0.5f + (0.5f - it.y) * sin(rad)
                            .toFloat()),
                        ((it.y - 0.5f) * cos(rad).toFloat() + 0.5f + (it.x - 0.5f) * sin(rad)
                            .toFloat())
                    )
                )
            }
            // Shifts by whole quarter turns, truncated. 90 moves each point one index later and
            // the last to index 0, 45 shifts nothing, and negative values shift backwards.
            Collections.rotate(rotated, (rotation / 90).toInt())
            return rotated
        }

        @JvmStatic
        fun approximatePolygonAspectRatio(polygon: List<PointF>, frameWidth: Int, frameHeight: Int, frameOrientation: Int): Float {
            // Needs at least three points. Width is the x gap from point 0 to 1 and height the y
            // gap from 1 to 2, both in pixels.
            val polygonWidth = (polygon[1].x - polygon[0].x) * frameWidth
            val polygonHeight = (polygon[2].y - polygon[1].y) * frameHeight
            // Gaps of 600 and 1000 px give 0.6 at 0 or 180, and about 1.67 otherwise.
            return if (frameOrientation % 180 == 0) {
                polygonWidth / polygonHeight
            } else {
                polygonHeight / polygonWidth
            }
        }
    }
}
