/*
 * Shows filter options as rows of icon, name and checkmark, and lets the user toggle the options
 * that are available. The adapter passes each option, its position and the shared listener to
 * FilterOptionViewHolder.onBind, which loads the icon and name and then calls updateItemViewStyle.
 * That method picks one of three looks from isAvailable and isSelected, and it sets or clears the
 * row's click handler. A tap builds a copy of the option with isSelected flipped, restyles the row
 * from that copy, and then reports the position and the copy to the listener.
 */
package com.brivolio.brivolio.features.filters.subFilters.adapters

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.extensions.containsSVG
import com.brivolio.brivolio.core.utilities.svgHelpers.BrivolioImageLoader
import com.brivolio.brivolio.core.utilities.svgHelpers.GlideApp
import com.brivolio.brivolio.features.filters.subFilters.models.SearchFilterOption

/**
 * Takes the first list of options and one listener that every row shares; updateData replaces the
 * list later.
 */
class FilterOptionsRecyclerviewAdapter (
        private var options: List<SearchFilterOption>,
        private val onClickListener: FilterOptionOnClickListener) : RecyclerView.Adapter<FilterOptionsRecyclerviewAdapter.FilterOptionViewHolder>() {


    override fun getItemCount(): Int {
        return options.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterOptionViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.search_filter_options_cell, parent, false)
        return FilterOptionViewHolder(parent.context, view)
    }

    override fun onBindViewHolder(holder: FilterOptionViewHolder, position: Int) {
        holder.onBind(position, options[position], onClickListener)
    }

    /**
     * Swaps in the new list and makes RecyclerView rebind every visible row against it, because
     * notifyDataSetChanged gives no item range.
     */
    fun updateData(filterOptions: List<SearchFilterOption>) {
        options = filterOptions
        notifyDataSetChanged()
    }

    /**
     * Inner class: View Holder pattern implementation
     */

    inner class FilterOptionViewHolder(private val context: Context, view: View) : RecyclerView.ViewHolder(view)  {


        /**
         * These views are looked up once per holder and reused each time a recycled row is bound
         * again.
         */
        val iconImageView = view.findViewById(R.id.iconImageView) as ImageView
        val optionNameTextView = view.findViewById(R.id.optionNameTextView) as TextView
        val checkmarkView = view.findViewById(R.id.checkmarkView) as ImageView

        fun onBind(position: Int, option: SearchFilterOption, listener: FilterOptionOnClickListener) {
            // Icons that pass containsSVG go through the SVG request builder, and all others go
            // through Glide; a null icon makes no request.
            option.icon?.let {
                if (it.containsSVG()) {
                    val requestBuilder = BrivolioImageLoader.svgLoader(context)
                    requestBuilder.load(Uri.parse(it.toString())).into(iconImageView)

                } else GlideApp.with(context).load(Uri.parse(it.toString())).into(iconImageView)
            }
            // capitalize upper-cases only the first character, so a keyName of "red wine" shows as
            // "Red wine".
            optionNameTextView.text = option.keyName.capitalize()
            updateItemViewStyle(position, option, listener)

        }

        /**
         * Exactly one of the three branches runs for any option. In the two available cases, the
         * handler calls this method again with the flipped copy, so the closure is rebound to that
         * copy. Tapping an unselected option turns it turquoise with a checkmark, and a second tap
         * turns it back to navy with the checkmark hidden.
         */
        private fun updateItemViewStyle(position: Int, option: SearchFilterOption, listener: FilterOptionOnClickListener) {

            if (!option.isAvailable) {
                optionNameTextView.setTextColor(ContextCompat.getColor(context, R.color.dusty_gray))
                iconImageView.alpha = 0.6f
                checkmarkView.visibility = View.INVISIBLE
                itemView.setOnClickListener(null)
            }
            if (option.isAvailable && option.isSelected) {
                optionNameTextView.setTextColor(ContextCompat.getColor(context, R.color.turquoise_blue))
                iconImageView.alpha = 1f
                checkmarkView.visibility = View.VISIBLE
                itemView.setOnClickListener {
                    val newOption = SearchFilterOption(option.name, option.key, option.icon,
                            option.isAvailable, !option.isSelected)
                    updateItemViewStyle(position, newOption, listener)
                    listener.onOptionClick(position, newOption)
                }

            }
            if (option.isAvailable && !option.isSelected) {
                optionNameTextView.setTextColor(ContextCompat.getColor(context, R.color.dark_navy_blue))
                iconImageView.alpha = 1f
                checkmarkView.visibility = View.INVISIBLE
                itemView.setOnClickListener {
                    val newOption = SearchFilterOption(option.name, option.key, option.icon,
                            option.isAvailable, !option.isSelected)
                    updateItemViewStyle(position, newOption, listener)
                    listener.onOptionClick(position, newOption)
                }
            }
        }

    }

}
