/*
 * Renders one model option as a child row showing its keyName, styled in one of three states:
 * unavailable (gray, no checkmark, click listener removed), selected (blue, checkmark shown) or
 * available but unselected (navy, no checkmark). In the two clickable states a tap builds a copy
 * of the option with isSelected flipped and reports it to the listener along with the
 * constructor's index and the flat adapter position from bind. The bound option itself is never
 * changed here.
 */
package com.brivolio.brivolio.features.filters.subFilters.adapters

import android.view.View

import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.utilities.MiscUtilities
import com.brivolio.brivolio.features.filters.subFilters.models.SearchFilterOption
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import kotlinx.android.synthetic.main.filter_model_child_cell.view.*

class FilterModelItem(val option: SearchFilterOption, val index: Int, val listener: FilterModelOnClickListener) :
    Item<GroupieViewHolder>() {

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        viewHolder.itemView.modelNameTextView.text = option.keyName
        updateItemViewStyle(viewHolder, position, index)
    }

    // flatPosition is the adapter position bind received; position is the index given to the
    // constructor, and the listener gets them in reverse order.
    private fun updateItemViewStyle(viewHolder: GroupieViewHolder, flatPosition: Int, position: Int) {
        if (!option.isAvailable) {
            viewHolder.itemView.modelNameTextView.setTextColor(MiscUtilities.getColor(R.color.dusty_gray))
            viewHolder.itemView.checkmarkView.visibility = View.INVISIBLE
            viewHolder.itemView.setOnClickListener(null)

        } else if (option.isSelected) {
            viewHolder.itemView.modelNameTextView.setTextColor(MiscUtilities.getColor(R.color.turquoise_blue))
            viewHolder.itemView.checkmarkView.visibility = View.VISIBLE

            viewHolder.itemView.setOnClickListener {
                // Copies name, key, icon and availability into a new option and flips only
                // isSelected, so a selected option is reported as true becoming false.
                val updated = SearchFilterOption(option.name, option.key, option.icon, option.isAvailable, !option.isSelected)
                updateItemViewStyle(viewHolder, flatPosition, position)

                listener.onModelClick(position, flatPosition, updated)
            }
        } else if (!option.isSelected && option.isAvailable) {
            viewHolder.itemView.modelNameTextView.setTextColor(MiscUtilities.getColor(R.color.dark_navy_blue))
            viewHolder.itemView.checkmarkView.visibility = View.INVISIBLE

            viewHolder.itemView.setOnClickListener {
                val updated = SearchFilterOption(option.name, option.key, option.icon, option.isAvailable, !option.isSelected)

                updateItemViewStyle(viewHolder, flatPosition, position)

                listener.onModelClick(position, flatPosition, updated)
            }
        }
    }

    override fun getLayout() = R.layout.filter_model_child_cell
}
