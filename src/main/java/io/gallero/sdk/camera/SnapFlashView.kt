/*
 * Shows a short white flash over its parent: playSelf makes the hidden white overlay visible at
 * 0.9 alpha, and a spring animation fades it to zero, after which the end listener hides it again.
 * Both public methods post their work to the view's message queue, so callers on any thread reach
 * the animation only on the UI thread.
 */
package io.gallero.sdk.camera

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.dynamicanimation.animation.SpringForce

class SnapFlashView(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private val snapAnimator: SpringAnimation by lazy {
        SpringAnimation(this, DynamicAnimation.ALPHA, 0f).apply {
            // With no-bounce damping, alpha moves straight to zero without oscillating; stiffness
            // 200 sets the pace of the fade.
            spring.dampingRatio = SpringForce.DAMPING_RATIO_NO_BOUNCY
            spring.stiffness = 200f

            addEndListener { _, canceled, _, _ ->
                visibility = View.GONE
                if (!canceled)
                    cancel()
            }
        }
    }

    init {
        visibility = View.GONE
        setBackgroundColor(Color.WHITE)
    }

    fun playSelf() {
        post {
            alpha = 0.9f
            visibility = View.VISIBLE
            snapAnimator.animateToFinalPosition(0f)
        }
    }

    fun cancel() {
        post {
            snapAnimator.cancel()
        }
    }
}
