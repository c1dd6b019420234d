/*
 * Adds two View helpers: one builds and shows a ViewTooltip anchored to the view, using defaults a
 * caller can override, and one reveals the view by growing its height from zero. The tooltip
 * builder sets the fixed options first and applies auto-hide, custom view and text only when
 * asked. The expand helper measures the target height, collapses and shows the view, then sets the
 * layout height on every animation frame.
 */
package com.brivolio.brivolio.core.extensions

import android.view.View
import android.view.animation.Animation
import android.view.animation.Transformation
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import com.brivolio.brivolio.R
import com.github.florent37.viewtooltip.ViewTooltip

fun View.showToolTip(
    customView: View? = null,
    autoHide: AutoHide = AutoHide(true, 10000L),
    align: ViewTooltip.ALIGN = ViewTooltip.ALIGN.END,
    clickToHide: Boolean = true,
    position: ViewTooltip.Position = ViewTooltip.Position.BOTTOM,
    color: Int = ContextCompat.getColor(context, R.color.dark_navy_blue),
    withShadow: Boolean = false,
    distanceWithView: Int = 2,
    text: String = ""
) {
    val toolTip = ViewTooltip
        .on(this)
        .clickToHide(clickToHide)
        .align(align)
        .position(position)
        .color(color)
        .withShadow(withShadow)
        .distanceWithView(distanceWithView)

    // With the default AutoHide(true, 10000L) the tooltip hides after 10000 ms; a false flag skips
    // the auto-hide call entirely.
    if (autoHide.shouldHide) {
        toolTip.autoHide(autoHide.shouldHide, autoHide.autoHideDuration)
    }

    if (customView != null) {
        toolTip.customView(customView)
    }

    // Blank text, the default, leaves the text unset, so a customView alone can supply the
    // content.
    if (text.isNotBlank()) {
        toolTip.text(text)
    }

    toolTip.show()
}

fun View.animateExpand() {
    this.measure(
        LinearLayout.LayoutParams.MATCH_PARENT,
        LinearLayout.LayoutParams.WRAP_CONTENT
    )
    val targetHeight = this.measuredHeight

    // Height is zeroed before the view becomes VISIBLE, so it does not show at full size before
    // the first frame.
    this.layoutParams.height = 0
    this.visibility = View.VISIBLE

    val animation = object : Animation() {
        override fun applyTransformation(interpolatedTime: Float, transformation: Transformation) {
            this@animateExpand.layoutParams.height =
                this@animateExpand.let {
                    // On the last frame the height returns to WRAP_CONTENT so the view can follow
                    // later content changes; for example, a 400 px target at half time is 200 px.
                    if (interpolatedTime == 1f)
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    else
                        (targetHeight * interpolatedTime).toInt()
                }

            this@animateExpand.requestLayout()
        }
        // True tells the framework that this animation changes the view's bounds.
        override fun willChangeBounds(): Boolean {
            return true
        }
    }

    // One millisecond per dp of height: 300 px at density 2.0 gives 150 ms.
    animation.duration = (targetHeight / context.resources.displayMetrics.density).toLong()
    this.startAnimation(animation)
    animation.setAnimationListener(object : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation?) {}
        override fun onAnimationEnd(animation: Animation?) {}
        override fun onAnimationRepeat(animation: Animation?) {}
    })
}
