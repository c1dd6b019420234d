/*
 * Shows search sort options, one row per option. The first row carries the default label, and a
 * selected option is drawn in a highlight colour with a checkmark. A tap reports only the row
 * index to the listener. The adapter never changes the selection itself, so the caller must push a
 * new list through updateData for the highlight to move.
 */
package com.brivolio.brivolio.features.searchResultsPage.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.brivolio.brivolio.R
import com.brivolio.brivolio.features.filters.subFilters.models.SearchResultSortOption

class SearchFiltersSortAdapter(
    private val context: Context,
    private var sortOptions: List<SearchResultSortOption>,
    private val onClickListener: SearchFiltersSortByOnClickListener
) : RecyclerView.Adapter<SearchFiltersSortAdapter.SearchFiltersSortViewHolder>() {

    /**
     * Index of the option marked selected when the adapter is built, or null if none is. With
     * several marked, the last wins: flags at 1 and 3 leave 3.
     */
    private var lastSelectedOptionPosition: Int? = null

    init {
        for (i in 0 until sortOptions.size) {
            if (sortOptions[i].selected) {
                lastSelectedOptionPosition = i
            }
        }
    }

    override fun getItemCount(): Int {
        return sortOptions.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchFiltersSortViewHolder {
        return SearchFiltersSortViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.search_filter_sort_cell,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: SearchFiltersSortViewHolder, position: Int) {
        holder.onBind(sortOptions[position], position)
    }

    fun updateData(updatedOptions: List<SearchResultSortOption>) {
        // toMutableList makes a new list, so later edits to the caller's list do not reach the
        // adapter. notifyDataSetChanged then rebinds every row.
        sortOptions = updatedOptions.toMutableList()
        notifyDataSetChanged()
    }

    inner class SearchFiltersSortViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val sortOptionTextView: TextView =
            itemView.findViewById(R.id.sortOptionTextView)
        val defaultTextView: TextView = itemView.findViewById(R.id.defaultTextView)
        val checkmark: TextView = itemView.findViewById(R.id.checkmark)
        val sortByCell: ConstraintLayout = itemView.findViewById(R.id.sortByCell)

        fun onBind(sortOption: SearchResultSortOption, position: Int) {
            val option = sortOption.option
            val selected = sortOption.selected

            sortOptionTextView.text = option
            // Only row 0 shows the default label. INVISIBLE, rather than GONE, keeps the label's
            // space so rows stay aligned.
            defaultTextView.visibility =
                if (position == 0) View.VISIBLE
                else View.INVISIBLE

            // Both branches set the colour and the checkmark because a recycled holder keeps the
            // previous row's state.
            if (selected) {
                sortOptionTextView.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.turquoise_blue
                    )
                )
                checkmark.visibility = View.VISIBLE
            } else {
                sortOptionTextView.setTextColor(ContextCompat.getColor(context, R.color.primary))
                checkmark.visibility = View.INVISIBLE
            }

            // The position is captured at bind time, and the listener gets that index into the
            // current list rather than the option.
            sortByCell.setOnClickListener {
                onClickListener.onSortOptionClick(position)
            }
        }

    }
}
