/*
 * Shows suggested filters as single text rows, each giving the filter's name and its count,
 * formatted by usFormat, in parentheses. Tapping a row passes that row's SuggestedFilter object to
 * the listener, which decides what to apply. New results arrive through updateData, which swaps
 * the list and rebinds every row.
 */
package com.brivolio.brivolio.features.searchResultsPage.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.extensions.usFormat
import com.brivolio.brivolio.features.searchResultsPage.models.SuggestedFilter

class SuggestedFiltersAdapter(
    private var filters: List<SuggestedFilter>,
    private val onClickListener: SuggestedFilterOnClickListener
) : RecyclerView.Adapter<SuggestedFiltersAdapter.SuggestedFilterViewHolder>() {
    override fun getItemCount(): Int {
        return filters.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SuggestedFilterViewHolder {
        return SuggestedFilterViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.suggested_filters_cell,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: SuggestedFilterViewHolder, position: Int) {
        holder.onBind(filters[position])
    }

    fun updateData(updatedFilters: List<SuggestedFilter>) {
        // Keeps the caller's list reference rather than copying it, unlike the sort adapter.
        filters = updatedFilters
        notifyDataSetChanged()
    }

    inner class SuggestedFilterViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val suggestedFilterText: TextView = itemView.findViewById(R.id.suggestedFilterTextView)

        fun onBind(filter: SuggestedFilter) {

            suggestedFilterText.text = "${filter.name} (${filter.count.usFormat()})"
            // The listener is reset on every bind, so a recycled row reports the filter it now
            // shows, not the one it showed before.
            suggestedFilterText.setOnClickListener {
                onClickListener.onFilterClick(filter)
            }
        }

    }
}
