// Stand-in for the IndefinitePagerIndicator library (not served here): a row of dots for the
// pages of a RecyclerView, the current page's dot highlighted; with many pages, a window of dots
// around the current one.
package com.rbrooks.indefinitepagerindicator

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * None of the library's XML attributes are read; dot colours, dot size, spacing and the five-dot
 * window are fixed here.
 */
open class IndefinitePagerIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    View(context, attrs, defStyle) {

    private var recyclerView: RecyclerView? = null
    private var selected = 0
    private val density = resources.displayMetrics.density
    private val radius = 4 * density
    private val spacing = 8 * density
    private val dotPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#D3D3D3") }
    private val selectedPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#00A3AD") }

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) = update()
    }
    private val dataObserver = object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() = update()
        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = update()
        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = update()
    }

    /** Follows the list's scrolling and item count from now on. */
    fun attachToRecyclerView(recyclerView: RecyclerView?) {
        this.recyclerView?.let {
            it.removeOnScrollListener(scrollListener)
            it.adapter?.unregisterAdapterDataObserver(dataObserver)
        }
        this.recyclerView = recyclerView
        recyclerView?.addOnScrollListener(scrollListener)
        recyclerView?.adapter?.registerAdapterDataObserver(dataObserver)
        update()
    }

    private val pageCount get() = recyclerView?.adapter?.itemCount ?: 0

    private fun update() {
        val manager = recyclerView?.layoutManager as? LinearLayoutManager
        val position = manager?.findFirstCompletelyVisibleItemPosition()?.takeIf { it != RecyclerView.NO_POSITION }
            ?: manager?.findFirstVisibleItemPosition() ?: RecyclerView.NO_POSITION
        if (position != RecyclerView.NO_POSITION) selected = position
        requestLayout()
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val dots = minOf(pageCount, MAX_DOTS)
        val wanted = if (dots == 0) 0f else dots * 2 * radius + (dots - 1) * spacing
        setMeasuredDimension(resolveSize(wanted.toInt() + paddingLeft + paddingRight, widthMeasureSpec),
            resolveSize((2 * radius).toInt() + paddingTop + paddingBottom, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        val count = pageCount
        val dots = minOf(count, MAX_DOTS)
        if (dots == 0) return
        // The window of dots keeps the current page inside it, centred where it can be.
        val first = (selected - dots / 2).coerceIn(0, count - dots)
        val rowWidth = dots * 2 * radius + (dots - 1) * spacing
        var x = (width - rowWidth) / 2 + radius
        for (page in first until first + dots) {
            canvas.drawCircle(x, height / 2f, radius, if (page == selected) selectedPaint else dotPaint)
            x += 2 * radius + spacing
        }
    }

    private companion object {
        const val MAX_DOTS = 5
    }
}
