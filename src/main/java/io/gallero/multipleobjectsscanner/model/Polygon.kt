/*
 * Holds one detection result with the same outline as integer points and float points.
 */
package io.gallero.multipleobjectsscanner.model

import android.graphics.Point
import android.graphics.PointF

import io.gallero.sdk.core.contourdetector.DetectionResult

class Polygon(val detectionResult: DetectionResult, val polygon: List<Point>, val polygonF: List<PointF>) {
}
