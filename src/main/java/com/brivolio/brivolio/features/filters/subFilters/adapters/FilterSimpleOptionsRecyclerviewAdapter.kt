/*
 * Shows filter options as rounded text chips with a checkmark, and lets the user toggle them. The
 * adapter passes each item, its position and the shared listener to
 * FilterSimpleOptionViewHolder.onBind, which sets the name and calls updateItemViewStyle. That
 * method chooses the chip's text colour, background, checkmark and click handler from isAvailable
 * and isSelected. A tap makes a copy with isSelected flipped, restyles the chip from it, and then
 * passes the position and the copy to the FilterSimpleOptionOnClickListener.
 */
package com.brivolio.brivolio.features.filters.subFilters.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.brivolio.brivolio.R
import com.brivolio.brivolio.features.filters.subFilters.models.SearchFilterOption

class FilterSimpleOptionsRecyclerviewAdapter (private var options: List<SearchFilterOption>,
                                              private val onClickListener: FilterSimpleOptionOnClickListener) : RecyclerView.Adapter<FilterSimpleOptionsRecyclerviewAdapter.FilterSimpleOptionViewHolder>() {

    override fun getItemCount(): Int {
        return options.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterSimpleOptionViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.search_filter_simple_option_cell, parent, false)
        return FilterSimpleOptionViewHolder(parent.context, view)
    }

    override fun onBindViewHolder(holder: FilterSimpleOptionViewHolder, position: Int) {
        holder.onBind(position, options[position], onClickListener)
    }

    /**
     * Replaces the list and has RecyclerView rebind every visible chip.
     */
    fun updateData(filterOptions: List<SearchFilterOption>) {
        options = filterOptions
        notifyDataSetChanged()
    }

    /**
     * Inner class: View holder pattern implementation for the FilterSimpleOptionsRecyclerviewAdapter
     * class
     */

    inner class FilterSimpleOptionViewHolder(private val context: Context, view: View) : RecyclerView.ViewHolder(view) {

        /**
         * Click handlers are attached to this background view, not to itemView.
         */
        val simpleOptionBackgroundView = view.findViewById(R.id.simpleOptionBackgroundView) as View
        val simpleOptionNameTextView = view.findViewById(R.id.simpleOptionNameTextView) as TextView
        val checkmarkView = view.findViewById(R.id.checkmarkView) as ImageView

        fun onBind(position: Int, option: SearchFilterOption, listener: FilterSimpleOptionOnClickListener) {
            // Only the first character is upper-cased, so "small" shows as "Small".
            simpleOptionNameTextView.text = option.keyName.capitalize()
            updateItemViewStyle(position, option, listener)

        }


        /**
         * The checks run in order, and later ones overwrite earlier styling. The selected branch
         * tests only isSelected, so any selected option, whatever its isAvailable, ends up with
         * white text on blue and a toggle handler.
         */
        private fun updateItemViewStyle(position: Int, option: SearchFilterOption, listener: FilterSimpleOptionOnClickListener) {

            if (!option.isAvailable) {
                simpleOptionNameTextView.setTextColor(ContextCompat.getColor(context, R.color.cadet_blue))
                checkmarkView.visibility = View.INVISIBLE
                simpleOptionBackgroundView.setBackgroundResource(R.drawable.rounded_coner_light_gray_background)
                // Clearing the listener leaves an unavailable chip untappable unless a later
                // branch sets a handler again.
                simpleOptionBackgroundView.setOnClickListener(null)

            }
            // Tapping here builds a copy with isSelected false, which reruns this method into the
            // last branch: turquoise text on gray, with the checkmark hidden.
            if (option.isSelected) {
                simpleOptionNameTextView.setTextColor(ContextCompat.getColor(context, R.color.white))
                checkmarkView.setImageResource(R.drawable.checkmark_white)
                checkmarkView.visibility = View.VISIBLE
                simpleOptionBackgroundView.setBackgroundResource(R.drawable.rounded_corner_brivolio_blue_background)
                simpleOptionBackgroundView.setOnClickListener {
                    val newOption = SearchFilterOption(option.name, option.key, option.icon,
                            option.isAvailable, !option.isSelected)
                    updateItemViewStyle(position, newOption, listener)
                    listener.onOptionClick(position, newOption)
                }

            }
            // Tapping an available, unselected chip builds a copy with isSelected true, so the
            // selected branch above styles it, and its new handler flips it back on the next tap.
            if (!option.isSelected && option.isAvailable) {
                simpleOptionNameTextView.setTextColor(ContextCompat.getColor(context, R.color.turquoise_blue))
                checkmarkView.visibility = View.INVISIBLE
                simpleOptionBackgroundView.setBackgroundResource(R.drawable.rounded_coner_light_gray_background)
                simpleOptionBackgroundView.setOnClickListener {
                    val newOption = SearchFilterOption(option.name, option.key, option.icon,
                            option.isAvailable, !option.isSelected)
                    updateItemViewStyle(position, newOption, listener)
                    listener.onOptionClick(position, newOption)
                }

            }
        }

    }
}
