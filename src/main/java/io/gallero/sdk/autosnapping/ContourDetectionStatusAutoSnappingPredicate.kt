/*
 * Counts consecutive acceptable detection results and reports true once enough have been seen in a
 * row, while any unacceptable result sets the count back to zero.
 */
package io.gallero.sdk.autosnapping

import io.gallero.sdk.camera.autosnapping.IAutoSnappingPredicate
import io.gallero.sdk.core.contourdetector.DetectionResult
import java.util.concurrent.atomic.AtomicInteger

class ContourDetectionStatusAutoSnappingPredicate : IAutoSnappingPredicate<DetectionResult> {
    companion object {
        const val IGNORE_ASPECT_RATIO_DEFAULT = false
        private const val OK_DETECTIONS_COUNT_FOR_AUTOSNAP = 2;
    }

    private var ignoreBadAspectRatio = IGNORE_ASPECT_RATIO_DEFAULT
    private val okCounter = AtomicInteger(0)

    fun setIgnoreBadAspectRatio(ignoreBadAspectRatio: Boolean) {
        this.ignoreBadAspectRatio = ignoreBadAspectRatio
    }

    override fun checkState(param: DetectionResult): Boolean {
        // OK_BUT_BAD_ASPECT_RATIO is accepted only when ignoreBadAspectRatio is set, and every
        // other status breaks the streak.
        val isDetectionOk = param == DetectionResult.OK || (ignoreBadAspectRatio && param == DetectionResult.OK_BUT_BAD_ASPECT_RATIO)
        val counterValue = okCounter.get()
        return when {
            // With the limit at 2, the first two accepted frames return false and raise the count
            // to 1 and then 2. The third and every later accepted frame return true without
            // raising it further.
            isDetectionOk && counterValue >= OK_DETECTIONS_COUNT_FOR_AUTOSNAP -> {
                true
            }
            isDetectionOk -> {
                okCounter.incrementAndGet()
                false
            }
            else -> {
                okCounter.set(0)
                false
            }
        }
    }
}
