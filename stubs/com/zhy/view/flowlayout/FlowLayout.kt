// Stand-in for the FlowLayout library (not served here): FlowLayout lays its children out in
// rows, starting a new row when the next child doesn't fit; TagFlowLayout fills itself with one
// view per item of a TagAdapter and reports taps on them.
package com.zhy.view.flowlayout

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

open class FlowLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    ViewGroup(context, attrs, defStyle) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val maxWidth = MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        val unbounded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
        var rowWidth = 0
        var rowHeight = 0
        var widest = 0
        var height = 0
        forEachVisibleChild { child, params ->
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0)
            val childWidth = child.measuredWidth + params.leftMargin + params.rightMargin
            val childHeight = child.measuredHeight + params.topMargin + params.bottomMargin
            if (!unbounded && rowWidth > 0 && rowWidth + childWidth > maxWidth) {
                height += rowHeight
                rowWidth = 0
                rowHeight = 0
            }
            rowWidth += childWidth
            rowHeight = maxOf(rowHeight, childHeight)
            widest = maxOf(widest, rowWidth)
        }
        height += rowHeight
        setMeasuredDimension(
            resolveSize(widest + paddingLeft + paddingRight, widthMeasureSpec),
            resolveSize(height + paddingTop + paddingBottom, heightMeasureSpec)
        )
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val right = width - paddingRight
        // Rows always start at the left padding, where the library's FlowLayout can also centre or
        // right-align them by gravity.
        var x = paddingLeft
        var y = paddingTop
        var rowHeight = 0
        forEachVisibleChild { child, params ->
            val childWidth = child.measuredWidth + params.leftMargin + params.rightMargin
            if (x > paddingLeft && x + childWidth > right) {
                x = paddingLeft
                y += rowHeight
                rowHeight = 0
            }
            val left = x + params.leftMargin
            val top = y + params.topMargin
            child.layout(left, top, left + child.measuredWidth, top + child.measuredHeight)
            x += childWidth
            rowHeight = maxOf(rowHeight, child.measuredHeight + params.topMargin + params.bottomMargin)
        }
    }

    private inline fun forEachVisibleChild(action: (View, MarginLayoutParams) -> Unit) {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility != View.GONE) action(child, child.layoutParams as MarginLayoutParams)
        }
    }

    override fun generateLayoutParams(attrs: AttributeSet) = MarginLayoutParams(context, attrs)

    override fun generateDefaultLayoutParams() = MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)

    override fun generateLayoutParams(p: LayoutParams) = MarginLayoutParams(p)

    override fun checkLayoutParams(p: LayoutParams) = p is MarginLayoutParams
}

open class TagFlowLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    FlowLayout(context, attrs, defStyle) {

    fun interface OnTagClickListener {
        /** Returns true when the tap was handled. */
        fun onTagClick(view: View, position: Int, parent: FlowLayout): Boolean
    }

    private var onTagClickListener: OnTagClickListener? = null

    var adapter: TagAdapter<*>? = null
        set(value) {
            field?.onDataChanged = null
            field = value
            value?.onDataChanged = { fillTags() }
            fillTags()
        }

    fun setOnTagClickListener(listener: OnTagClickListener?) {
        onTagClickListener = listener
    }

    private fun fillTags() {
        removeAllViews()
        val tags = adapter ?: return
        for (position in 0 until tags.count) {
            val tagView = tags.getViewAt(this, position)
            // Taps only reach the listener, where the library's TagFlowLayout also selects and
            // unselects the tapped tag.
            tagView.setOnClickListener { onTagClickListener?.onTagClick(it, position, this) }
            addView(tagView)
        }
    }
}

/** The items of a TagFlowLayout; call notifyDataChanged after changing them. */
abstract class TagAdapter<T>(private val datas: List<T>) {
    internal var onDataChanged: (() -> Unit)? = null

    abstract fun getView(parent: FlowLayout, position: Int, t: T): View

    internal val count get() = datas.size

    fun notifyDataChanged() {
        onDataChanged?.invoke()
    }

    internal fun getViewAt(parent: FlowLayout, position: Int) = getView(parent, position, datas[position])
}
