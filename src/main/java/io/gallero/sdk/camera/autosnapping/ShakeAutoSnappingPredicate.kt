package io.gallero.sdk.camera.autosnapping

import android.content.Context
import android.os.SystemClock

/**
 * A predicate that is OK with auto-snapping if the camera is not moved significantly
 * for some time.
 *
 * @param context Any context available.
 */
class ShakeAutoSnappingPredicate(
    context: Context,
    private val moveCallback: (() -> Unit)? = null
) : IAutoSnappingPredicate<Unit> {

    /**
     * Application context, so the catcher holds no Activity reference.
     */
    private val moveCatcher = SignificantMoveCatcher(context.applicationContext)
    /**
     * Counts from construction, so snapping is refused for the first 2 s.
     */
    private var lastSignificantMove = SystemClock.elapsedRealtime()

    private val moveListener = object : SignificantMoveListener {
        override var moveThreshold: Float = SignificantMoveListener.THRESHOLD_LOW

        override fun onSignificantMove() {
            lastSignificantMove = SystemClock.elapsedRealtime()
            moveCallback?.invoke()
        }
    }

    override fun checkState(param: Unit): Boolean {
        val currentTime = SystemClock.elapsedRealtime()

        // Until DELAY_AFTER_MOVE_MS has passed since the last significant move, refuse auto snapping.
        return currentTime - lastSignificantMove > DELAY_AFTER_MOVE_MS
    }

    /**
     * Moves are only recorded between onResume and onPause.
     */
    fun onResume() {
        moveCatcher.registerSignificantMoveListener(moveListener)
    }

    fun onPause() {
        moveCatcher.unregisterSignificantMoveListener(moveListener)
    }

    companion object {
        private const val DELAY_AFTER_MOVE_MS = 2_000
    }

}
