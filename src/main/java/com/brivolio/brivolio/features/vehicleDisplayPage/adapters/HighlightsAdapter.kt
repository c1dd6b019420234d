/*
 * Binds Highlight items into vdp_highlight_cell cards whose width is a fixed fraction of the
 * screen width. When the adapter is attached to a RecyclerView, it reads the display size from the
 * hosting Activity and stores the scaled width in itemWidth. onCreateViewHolder then applies that
 * width to each new card, so attachment must come before cell creation for the ratio to take
 * effect. Each card shows an icon resolved from the highlight's tag, plus its name and
 * description.
 */
package com.brivolio.brivolio.features.vehicleDisplayPage.adapters

import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.dataHolder.BrivolioConstants
import com.brivolio.brivolio.features.vehicleDisplayPage.models.Highlight

import kotlin.math.roundToInt

class HighlightsAdapter(private var highlights: List<Highlight>): RecyclerView.Adapter<HighlightsAdapter.ViewHolder>() {

    /**
     * Fallback width in pixels, used until onAttachedToRecyclerView computes the real one.
     */
    private var itemWidth: Int = 200
    class ViewHolder(private val context: Context, view: View): RecyclerView.ViewHolder(view) {
        private val TAG = ViewHolder::class.java.simpleName

        val highlightIcon: ImageView = view.findViewById(R.id.iconImageView)
        val highlightTitleLabel: TextView = view.findViewById(R.id.highlightTitleLabel)
        val highlightDescLabel: TextView = view.findViewById(R.id.highlightDescLabel)

        fun onBindWithHighlight(highlight: Highlight) {
            val highlightTag = highlight.getTag()

            // The tag returned by getTag supplies the drawable resource id, which is resolved
            // through the holder's stored context.
            highlightIcon.setImageDrawable(context.getDrawable(highlightTag.resourceId))

            highlightTitleLabel.text = highlight.tagName
            highlightDescLabel.text = highlight.tagDescription
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // The RecyclerView's context must be an Activity, because any other context type makes
        // this cast throw ClassCastException.
        val activity = recyclerView.context as Activity
        val display = Point().also { display ->
            activity.windowManager.defaultDisplay.getSize(display)
        }

        // For example, a 1080px-wide display with a ratio of 0.8 gives 864px, and roundToInt
        // rounds to the nearest whole pixel.
        itemWidth = (display.x * BrivolioConstants.highlightCardViewAndScreenWidthRatio).roundToInt()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.vdp_highlight_cell, parent, false)

        // Replaces the inflated layout params, so the card is exactly itemWidth wide and wraps its
        // content vertically. Holders created earlier keep the width they were built with.
        view.layoutParams = ViewGroup.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
        return ViewHolder(parent.context, view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.onBindWithHighlight(highlights[position])
    }

    override fun getItemCount(): Int {
        return highlights.size
    }

    /**
     * Swaps the list reference and rebinds every visible card, because no per-item changes are
     * computed.
     */
    fun updateData(data: List<Highlight>) {
        this.highlights = data
        notifyDataSetChanged()
    }
}
