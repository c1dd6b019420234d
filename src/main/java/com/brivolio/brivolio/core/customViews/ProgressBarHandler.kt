/*
 * At construction, adds a full-size FrameLayout with a centred spinner to rootView, starting gone;
 * show and hide only change its visibility.
 */
package com.brivolio.brivolio.core.customViews

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar

/**
 * A spinner over the whole of rootView, hidden until show(); while shown it takes the taps meant
 * for the views below it.
 */
class ProgressBarHandler(context: Context, rootView: ViewGroup) {
    private val overlay = FrameLayout(context).apply {
        visibility = View.GONE
        isClickable = true
        addView(ProgressBar(context), FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    init {
        // The overlay covers the other views only in a parent that stacks its children, such as a
        // FrameLayout; a LinearLayout would lay it out after them.
        rootView.addView(overlay, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    fun show() {
        // bringToFront moves the overlay to the end of rootView's children, which keeps it above
        // views added after construction.
        overlay.bringToFront()
        overlay.visibility = View.VISIBLE
    }

    fun hide() {
        overlay.visibility = View.GONE
    }
}
