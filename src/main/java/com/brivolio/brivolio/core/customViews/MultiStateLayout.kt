/*
 * Switches a ViewFlipper between fixed child indexes, so the layout must declare its children in
 * that order; an index past the last child wraps to child 0.
 */
package com.brivolio.brivolio.core.customViews

import android.content.Context
import android.util.AttributeSet
import android.widget.ViewFlipper

/**
 * Shows one of its children by the state of the data: content (child 0), loading (1), error (2)
 * or empty (3).
 */
class MultiStateLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewFlipper(context, attrs) {

    fun showContent() {
        displayedChild = 0
    }

    fun showLoading() {
        displayedChild = 1
    }

    fun showError() {
        displayedChild = 2
    }

    fun showEmpty() {
        displayedChild = 3
    }
}
