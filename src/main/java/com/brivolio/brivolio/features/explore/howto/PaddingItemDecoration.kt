/*
 * RecyclerView asks getItemOffsets about each child during layout and adds outRect's sides around
 * it.
 */
package com.brivolio.brivolio.features.explore.howto

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * The first item starts firstItemOffset pixels in (past what shows beside the list), and every item
 * keeps space pixels to its right.
 */
class PaddingItemDecoration(private val firstItemOffset: Int, private val space: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.getChildAdapterPosition(view) == 0) outRect.left = firstItemOffset
        // Set on every item, the first one included, so neighbours sit space pixels apart: with
        // space 16, the gap is 16.
        outRect.right = space
    }
}
