/*
 * Passes auto-snapping only after a wait. The first checkState after a reset starts the clock and
 * refuses. Later calls pass once the elapsed time exceeds the interval, and a pass also restarts
 * the cycle. The interval comes from a sensitivity in 0..1.
 */
package io.gallero.sdk.camera.autosnapping

import android.os.SystemClock
import java.util.concurrent.atomic.AtomicLong

/**
 * A predicate that is OK with auto-snapping if sufficient time passed since the
 * last auto-snap.
 */
class CaptureIntervalAutoSnappingPredicate : IAutoSnappingPredicate<Unit>, ResettablePredicate {

    private val captureInterval = AtomicLong(0L)
    private var waitingStarted = false
    private var waitingTimeStart = 0L

    init {
        setSensitivity(DEFAULT_SENSITIVITY)
    }

    fun setSensitivity(sensitivity: Float) {
        val coercedSensitivity = sensitivity.coerceIn(0f, 1f)
        // Higher sensitivity means a shorter wait. The default of 0.66 gives 3000 × 0.34, about
        // 1020 ms. A sensitivity of 1 gives 0, so the second call passes, and 0 gives 3000 ms.
        val maxMillis = (MAXIMUM_CAPTURE_INTERVAL * (1f - coercedSensitivity)).toLong()
        this.captureInterval.set(maxMillis)
    }

    override fun checkState(param: Unit): Boolean {
        val currentTime = SystemClock.elapsedRealtime()

        // Start counting
        if (!waitingStarted) {
            waitingStarted = true
            waitingTimeStart = currentTime
            return false
        }

        // Until the capture interval has passed, refuse auto snapping.
        if (currentTime - waitingTimeStart > captureInterval.get()) {
            waitingStarted = false
            return true
        }
        return false
    }

    override fun reset() {
        waitingStarted = false
    }

    companion object {
        const val DEFAULT_SENSITIVITY = 0.66f
        private const val MAXIMUM_CAPTURE_INTERVAL = 3_000L
    }

}
