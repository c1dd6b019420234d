/*
 * Wraps a view's property animator so that both axes scale together.
 */
package com.brivolio.brivolio.core.animations

import android.view.View

/**
 * Shrinks or grows a view about its centre, for example while a card is pressed.
 */
class ScaleAnimator(private val view: View) {

    /**
     * The ratio is absolute, not relative: 0.9 sets 90 percent of full size whatever the current
     * scale is.
     */
    fun scale(ratio: Float, duration: Long) {
        view.animate().scaleX(ratio).scaleY(ratio).setDuration(duration).start()
    }

    /** Back to full size. */
    fun reverseScale(duration: Long) {
        scale(1f, duration)
    }
}
