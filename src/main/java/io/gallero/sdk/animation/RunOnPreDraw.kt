package io.gallero.sdk.animation

import android.view.View
import android.view.ViewTreeObserver

/**
 * Runs the runnable before the next draw and then unregisters itself.
 */
class RunOnPreDraw(private val runnable: Runnable, private val view: View) : ViewTreeObserver.OnPreDrawListener {

    /**
     * The finally block detaches the listener even when runnable throws. Returning true lets this
     * draw go ahead.
     */
    override fun onPreDraw(): Boolean {
        try {
            runnable.run()
        } finally {
            view.viewTreeObserver.removeOnPreDrawListener(this)
        }

        return true
    }
}
