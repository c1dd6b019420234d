/*
 * RecyclerView creates holders through onCreateViewHolder and rebinds them to new positions
 * through onBindViewHolder.
 */
package com.brivolio.brivolio.features.explore.lifestyle

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.dataHolder.BrivolioConstants
import com.bumptech.glide.Glide

/**
 * The lifestyle cards, each as wide as the screen times lifestyleCardViewAndScreenWidthRatio; a tap
 * hands the card's lifestyle to selectInterface.
 */
class LifestyleAdapter(private val lifestyles: List<LifestyleSearch>, private val selectInterface: LifestyleSelectInterface) :
    RecyclerView.Adapter<LifestyleAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.explore_lifestyle_cell, parent, false)
        // Fixes each card's width once per holder, in pixels rounded from the screen width, so
        // every card is the same width whatever its content.
        view.layoutParams.width = Math.round(parent.resources.displayMetrics.widthPixels * BrivolioConstants.lifestyleCardViewAndScreenWidthRatio)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = lifestyles.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val lifestyle = lifestyles[position]
        holder.lifestyleTitle.text = lifestyle.imageTitle
        // Glide ties the load to the item view's context. As holders are reused, a new load into
        // the same ImageView replaces the earlier one.
        Glide.with(holder.itemView.context).load(lifestyle.imageUrl).placeholder(R.drawable.rounded_coner_light_gray_background).into(holder.lifestyleImage)
        // The listener captures this position's lifestyle and replaces the one from the holder's
        // earlier binding.
        holder.itemView.setOnClickListener { selectInterface.onLifestyleSelect(lifestyle) }
    }

    /**
     * Looks its views up once, so binding does no view search.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val lifestyleImage: ImageView = view.findViewById(R.id.lifestyleImage)
        val lifestyleTitle: TextView = view.findViewById(R.id.lifestyleTitle)
    }
}
