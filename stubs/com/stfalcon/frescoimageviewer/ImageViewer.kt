// Stand-in for the frescoimageviewer library (not served here): a full-screen dialog that pages
// through images, each loaded from the URL its formatter gives and zoomable, with an overlay view
// on top.
package com.stfalcon.frescoimageviewer

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.github.chrisbanes.photoview.PhotoView

class ImageViewer private constructor(private val builder: Builder<*>) {
    private val dialog = Dialog(builder.context, android.R.style.Theme_Black_NoTitleBar_Fullscreen)

    fun interface Formatter<T> {
        fun format(t: T): String?
    }

    fun interface OnImageChangeListener {
        fun onImageChange(position: Int)
    }

    fun interface OnDismissListener {
        fun onDismiss()
    }

    private fun show(): ImageViewer {
        // Pages load through Glide into a PhotoView rather than through Fresco as in the library,
        // and this viewer has neither the library's swipe-to-dismiss nor its background colour
        // setting: the background is always black.
        val pager = ViewPager2(builder.context).apply {
            setBackgroundColor(Color.BLACK)
            adapter = PageAdapter(builder)
            setCurrentItem(builder.startPosition, false)
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    builder.imageChangeListener?.onImageChange(position)
                }
            })
        }
        val root = FrameLayout(builder.context)
        root.addView(pager, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        builder.overlayView?.let { root.addView(it) }
        dialog.setContentView(root)
        dialog.setOnDismissListener { builder.onDismissListener?.onDismiss() }
        dialog.show()
        builder.imageChangeListener?.onImageChange(pager.currentItem)
        return this
    }

    /** Closes the viewer. */
    fun onDismiss() {
        dialog.dismiss()
    }

    class Builder<T>(internal val context: Context, private val images: List<T>?) {
        private var formatter: Formatter<T>? = null
        internal var startPosition = 0
        internal var overlayView: View? = null
        internal var imageChangeListener: OnImageChangeListener? = null
        internal var onDismissListener: OnDismissListener? = null

        fun setFormatter(formatter: Formatter<T>) = apply { this.formatter = formatter }
        fun setStartPosition(position: Int) = apply { startPosition = position }
        fun setOverlayView(view: View) = apply { overlayView = view }
        fun setImageChangeListener(listener: OnImageChangeListener) = apply { imageChangeListener = listener }
        fun setOnDismissListener(listener: OnDismissListener) = apply { onDismissListener = listener }

        fun show() = ImageViewer(this).show()

        internal val imageCount get() = images?.size ?: 0

        /** The image's URL: the formatter's answer, or the image itself as text without one. */
        internal fun urlAt(position: Int): String? {
            val image = images!![position]
            val imageFormatter = formatter
            return if (imageFormatter != null) imageFormatter.format(image) else image?.toString()
        }
    }

    private class PageAdapter(private val builder: Builder<*>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = builder.imageCount

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val photo = PhotoView(parent.context)
            photo.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            return object : RecyclerView.ViewHolder(photo) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            Glide.with(holder.itemView.context).load(builder.urlAt(position)).into(holder.itemView as PhotoView)
        }
    }
}
