/*
 * Holds a detection outcome, replacing null lists with empty ones and a null pattern centre with a
 * PointF at (0, 0).
 */
package io.gallero.sdk.core.payformscanner.model

import android.graphics.PointF

class DetectedForm(polygon: List<PointF>?, tokens: List<Token>?, valid: Boolean, patternCenter: PointF?) {
    val polygon: List<PointF> = polygon ?: listOf()
    val tokens: List<Token> = tokens ?: listOf()
    val isValid: Boolean = valid
    val patternCenter: PointF = patternCenter ?: PointF()
}
