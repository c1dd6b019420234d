/*
 * Supplies a fixed list of HowToItem values to horizontally laid-out card cells, each sized to a
 * fraction of the screen width. The width is computed in onAttachedToRecyclerView, which has to
 * run before onCreateViewHolder for cells to get it. The ViewHolder fills the title, description
 * and image of each cell, and the cell at position 2 then gets its image replaced with a running
 * AnimationDrawable.
 */
package com.brivolio.brivolio.features.explore.howto

import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.graphics.drawable.AnimationDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.dataHolder.BrivolioConstants

class HowToAdapter(private var context: Context, private var howTos: List<HowToItem>): RecyclerView.Adapter<HowToAdapter.ViewHolder>() {
    /**
     * Cells created before the adapter is attached would keep this 200 px width.
     */
    private var itemWidth: Int = 200
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        val size = Point()
        (recyclerView.context as Activity).windowManager.defaultDisplay.getSize(size)
        // The screen width is scaled by the shared ratio and rounded, so a 1080 px width with a
        // ratio of 0.75 gives 810 px.
        itemWidth = Math.round((size.x * BrivolioConstants.lifestyleCardViewAndScreenWidthRatio))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.explore_howto_cell, parent, false)
        // The width is fixed while the height wraps the content, so the cells can differ in
        // height.
        v.layoutParams = ViewGroup.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
        return ViewHolder(parent.context, v)
    }

    override fun getItemCount(): Int {
        return howTos.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.onBindWithHowToItem(howTos[position])
        // Every position first gets its static image from onBindWithHowToItem, so a recycled
        // holder that showed the animation at position 2 gets a plain image back at any other
        // position.
        if (position == 2) {
            val animation = context.getDrawable(R.drawable.how_it_works_three_animation_list) as AnimationDrawable
            holder.howToImage.setImageDrawable(animation)
            // The 1000 ms fade durations apply to the frame changes of this drawable only.
            animation.setEnterFadeDuration(1000)
            animation.setExitFadeDuration(1000)
            animation.start()
        }
    }


    class ViewHolder(private val context: Context, v: View): RecyclerView.ViewHolder(v) {
        val howToImage: ImageView = v.findViewById<ImageView>(R.id.howToImage)
        val howToTitleTextView: TextView = v.findViewById<TextView>(R.id.howToTitleTextView)
        val howToDescriptionTextView: TextView = v.findViewById<TextView>(R.id.howToDescriptionTextView)

        fun onBindWithHowToItem(howToItem: HowToItem) {
            howToTitleTextView.text = howToItem.title
            howToDescriptionTextView.text = howToItem.description
            // The image field is a drawable resource id, not a bitmap.
            howToImage.setImageResource(howToItem.image)
        }
    }
}
