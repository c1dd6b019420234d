// Stand-in for the Skeleton library (not served here): while content loads, a RecyclerView shows
// rows of a placeholder layout in place of its adapter, and any other view group shows a
// placeholder layout in place of its children; both can show an error layout with a retry action.
package com.ethanhua.skeleton

import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import androidx.recyclerview.widget.RecyclerView

object Skeleton {
    @JvmStatic
    fun bind(recyclerView: RecyclerView) = RecyclerViewSkeletonScreen.Builder(recyclerView)

    @JvmStatic
    fun bind(view: View) = ViewSkeletonScreen.Builder(view)
}

class RecyclerViewSkeletonScreen private constructor(private val builder: Builder) {
    private val recyclerView = builder.recyclerView
    private var showing = false

    init {
        // While frozen, the placeholder rows take no touches, so they can't be scrolled.
        recyclerView.addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent) = builder.frozen && showing
        })
    }

    /** Puts count placeholder rows in place of the list's adapter. */
    fun show() {
        showing = true
        recyclerView.adapter = FixedAdapter(builder.count) { parent ->
            LayoutInflater.from(parent.context).inflate(builder.layoutId, parent, false).also {
                // The fade runs once for 800 ms, while the library's shimmer keeps sweeping across
                // the placeholder until it is hidden.
                if (builder.shimmer) it.startAnimation(AlphaAnimation(0.3f, 1f).apply { duration = 800 })
            }
        }
    }

    /** Puts the list's own adapter back. */
    fun hide() {
        showing = false
        recyclerView.adapter = builder.actualAdapter
    }

    /** Shows the error view as the list's only row; its action view calls the action listener. */
    fun error() {
        val errorView = builder.errorView ?: return
        showing = false
        errorView.findViewById<View>(builder.errorActionViewId)?.setOnClickListener(builder.errorActionClickListener)
        recyclerView.adapter = FixedAdapter(1) {
            (errorView.parent as? ViewGroup)?.removeView(errorView)
            errorView
        }
    }

    class Builder internal constructor(internal val recyclerView: RecyclerView) {
        internal var actualAdapter: RecyclerView.Adapter<*>? = null
        internal var layoutId = 0
        internal var frozen = true
        internal var count = 10
        internal var shimmer = true
        internal var errorView: View? = null
        internal var errorActionViewId = View.NO_ID
        internal var errorActionClickListener: View.OnClickListener? = null

        fun adapter(adapter: RecyclerView.Adapter<*>?) = apply { actualAdapter = adapter }
        fun load(layoutResId: Int) = apply { layoutId = layoutResId }
        fun frozen(frozen: Boolean) = apply { this.frozen = frozen }
        fun count(count: Int) = apply { this.count = count }
        fun shimmer(shimmer: Boolean) = apply { this.shimmer = shimmer }
        fun error(view: View) = apply { errorView = view }
        fun errorActionViewId(viewId: Int) = apply { errorActionViewId = viewId }
        fun errorActionClickListener(listener: View.OnClickListener) = apply { errorActionClickListener = listener }

        fun show() = RecyclerViewSkeletonScreen(this).also { it.show() }
    }

    /** An adapter of count rows, each a view that createView makes. */
    private class FixedAdapter(private val count: Int, private val createView: (ViewGroup) -> View) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = count
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            object : RecyclerView.ViewHolder(createView(parent)) {}
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
    }
}

class ViewSkeletonScreen private constructor(private val builder: Builder) {
    /**
     * This needs a ViewGroup and swaps that group's children; the library accepts any view and
     * swaps the view itself within its parent.
     */
    private val group = builder.view as ViewGroup
    private var shown: View? = null
    private var hiddenChildren = emptyList<Pair<View, Int>>()

    /** Hides the view's children and shows the placeholder layout in their place. */
    fun show() = display(builder.layoutId)

    /** Takes the placeholder or error layout away and shows the children again. */
    fun hide() {
        shown?.let { group.removeView(it) }
        shown = null
        hiddenChildren.forEach { (child, visibility) -> child.visibility = visibility }
        hiddenChildren = emptyList()
    }

    /** Shows the error layout in place of the children; its action view calls the action listener. */
    fun error() {
        display(builder.errorLayoutId)
        shown?.findViewById<View>(builder.errorActionViewId)?.setOnClickListener(builder.errorActionClickListener)
    }

    private fun display(layoutId: Int) {
        if (layoutId == 0) return
        hide()
        hiddenChildren = (0 until group.childCount).map { group.getChildAt(it) }.map { it to it.visibility }
        hiddenChildren.forEach { (child, _) -> child.visibility = View.GONE }
        shown = LayoutInflater.from(group.context).inflate(layoutId, group, false).also { group.addView(it) }
    }

    class Builder internal constructor(internal val view: View) {
        internal var layoutId = 0
        internal var errorLayoutId = 0
        internal var errorActionViewId = View.NO_ID
        internal var errorActionClickListener: View.OnClickListener? = null

        fun load(layoutResId: Int) = apply { layoutId = layoutResId }
        fun error(layoutResId: Int) = apply { errorLayoutId = layoutResId }
        fun errorActionViewId(viewId: Int) = apply { errorActionViewId = viewId }
        fun errorActionClickListener(listener: View.OnClickListener) = apply { errorActionClickListener = listener }

        fun show() = ViewSkeletonScreen(this).also { it.show() }
    }
}
