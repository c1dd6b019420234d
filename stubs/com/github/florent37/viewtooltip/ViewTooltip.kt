// Stand-in for the ViewTooltip library (not served here): a popup with text or a custom view,
// shown above or below a view on a rounded background of the given colour.
package com.github.florent37.viewtooltip

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.PopupWindow
import android.widget.TextView

class ViewTooltip private constructor(private val anchor: View) {
    enum class ALIGN { START, CENTER, END }

    /**
     * There are only two positions here; the library can also place the tooltip to the left or
     * right of the view.
     */
    enum class Position { TOP, BOTTOM }

    private var clickToHide = true
    private var align = ALIGN.CENTER
    private var position = Position.BOTTOM
    private var color = Color.BLACK
    private var withShadow = true
    private var distanceWithView = 0
    private var autoHideMillis = 0L
    private var customView: View? = null
    private var text = ""

    fun clickToHide(clickToHide: Boolean) = apply { this.clickToHide = clickToHide }
    fun align(align: ALIGN) = apply { this.align = align }
    fun position(position: Position) = apply { this.position = position }
    fun color(color: Int) = apply { this.color = color }
    fun withShadow(withShadow: Boolean) = apply { this.withShadow = withShadow }
    /** The gap between the view and the tooltip, in dp. */
    fun distanceWithView(distance: Int) = apply { distanceWithView = distance }
    fun autoHide(autoHide: Boolean, duration: Long) = apply { autoHideMillis = if (autoHide) duration else 0L }
    fun customView(view: View) = apply { customView = view }
    fun text(text: String) = apply { this.text = text }

    /**
     * This returns a PopupWindow, while the library's show gives back its own tooltip view.
     */
    fun show(): PopupWindow {
        val context = anchor.context
        val density = context.resources.displayMetrics.density
        val padding = (12 * density).toInt()
        val content = customView?.also { (it.parent as? ViewGroup)?.removeView(it) }
            ?: TextView(context).apply {
                text = this@ViewTooltip.text
                setTextColor(Color.WHITE)
            }
        val bubble = FrameLayout(context).apply {
            setPadding(padding, padding, padding, padding)
            background = GradientDrawable().apply {
                setColor(color)
                cornerRadius = 8 * density
            }
            if (withShadow) elevation = 4 * density
            addView(content)
        }
        val popup = PopupWindow(bubble, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        popup.isOutsideTouchable = clickToHide
        if (clickToHide) bubble.setOnClickListener { popup.dismiss() }

        bubble.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val x = when (align) {
            ALIGN.START -> 0
            ALIGN.CENTER -> (anchor.width - bubble.measuredWidth) / 2
            ALIGN.END -> anchor.width - bubble.measuredWidth
        }
        val gap = (distanceWithView * density).toInt()
        // showAsDropDown places the popup below the view; a negative offset lifts it above.
        val y = if (position == Position.BOTTOM) gap else -(anchor.height + bubble.measuredHeight + gap)
        popup.showAsDropDown(anchor, x, y)
        if (autoHideMillis > 0) Handler(Looper.getMainLooper()).postDelayed({ popup.dismiss() }, autoHideMillis)
        return popup
    }

    companion object {
        @JvmStatic
        fun on(view: View) = ViewTooltip(view)
    }
}
