/*
 * Scaling is redone after every layout pass and after every horizontal scroll step, so cards
 * resize as they pass the middle.
 */
package com.brivolio.brivolio.features.explore.lifestyle

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs
import kotlin.math.min

/**
 * A horizontal carousel: the card nearest the middle shows at full size, and cards shrink, down to
 * MIN_SCALE, as they move away from it.
 */
class CarouselRecyclerviewLayoutManager(context: Context, orientation: Int, reverseLayout: Boolean) :
    LinearLayoutManager(context, orientation, reverseLayout) {

    override fun onLayoutCompleted(state: RecyclerView.State?) {
        super.onLayoutCompleted(state)
        scaleChildren()
    }

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        val scrolled = super.scrollHorizontallyBy(dx, recycler, state)
        scaleChildren()
        return scrolled
    }

    private fun scaleChildren() {
        val middle = width / 2f
        // Width is 0 before the first measure; returning here avoids dividing by zero.
        if (middle <= 0f) return
        for (index in 0 until childCount) {
            val child = getChildAt(index) ?: continue
            val childMiddle = (getDecoratedLeft(child) + getDecoratedRight(child)) / 2f
            // With width 1000 (middle 500), a card centred at 750 is 0.5 away and scales to 1 -
            // 0.1 * 0.5 = 0.95. A card 500 or more away stops at 0.9.
            val scale = 1f - (1f - MIN_SCALE) * min(1f, abs(middle - childMiddle) / middle)
            child.scaleX = scale
            child.scaleY = scale
        }
    }

    companion object {
        const val MIN_SCALE = 0.9f
    }
}
