/*
 * Adds start space to the first item and end space to the last, working it out from the screen
 * width on every layout pass.
 */
package com.brivolio.brivolio.core.utilities

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * For a horizontal list of cards as wide as widthRatio of the screen: the first card starts, and
 * the last card ends, where a centred card would, moved by edgeOffset pixels (negative: nearer the
 * edge).
 */
class HorizontalSpaceItemDecoration(private val edgeOffset: Int, private val widthRatio: Float) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val screenWidth = parent.resources.displayMetrics.widthPixels
        // Example: width 1080, ratio 0.8 and offset -20 give 108 - 20 = 88 px; maxOf keeps a large
        // negative offset from going below 0.
        val edgeInset = maxOf(0, (screenWidth * (1 - widthRatio) / 2).toInt() + edgeOffset)
        val position = parent.getChildAdapterPosition(view)
        if (position == 0) outRect.left = edgeInset
        // With a single item, that item gets the inset on both sides.
        if (position == state.itemCount - 1) outRect.right = edgeInset
    }
}
