/*
 * Lists smart action strings under a title row. Position 0 always uses the title layout, and every
 * later position uses an action cell. Each action holder is bound with the whole list and its
 * position, reads its text from that index, and hands both back to the listener on tap. The title
 * takes position 0 and the item count equals the list size, so filters[0] is never shown as an
 * action.
 */
package com.brivolio.brivolio.features.searchResultsPage.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.brivolio.brivolio.R

class SmartActionsAdapter(
    private var filters: List<String>,
    private val onClickListener: SmartActionsOnClickListener
) : RecyclerView.Adapter<BaseViewHolder<Any>>() {
    override fun getItemCount(): Int {
        return filters.size
    }


    companion object {
        /**
         * Negative view type ids for the two row kinds. getItemViewType only ever returns these
         * two values.
         */
        private const val SMART_ACTION_VIEW = -1
        private const val TITLE_VIEW = -2
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<Any> {
        return when (viewType) {
            TITLE_VIEW -> TitleViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.smart_actions_title,
                    parent,
                    false
                )
            )
            SMART_ACTION_VIEW -> SmartActionsViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.smart_actions_cell,
                    parent,
                    false
                )
            )
            else -> SmartActionsViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.smart_actions_cell,
                    parent,
                    false
                )
            )
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder<Any>, position: Int) {
        // Passes the whole list, not one element, and each holder indexes it by position itself.
        holder.onBind(filters, position)
    }

    fun updateData(updatedFilters: List<String>) {
        // Keeps the caller's list reference without copying it, then rebinds every row.
        filters = updatedFilters
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> TITLE_VIEW
            else -> SMART_ACTION_VIEW
        }
    }

    inner class SmartActionsViewHolder(itemView: View): BaseViewHolder<Any>(itemView) {
        private val suggestedFilterText: TextView = itemView.findViewById(R.id.smartActionsTextView)

        override fun onBind(item: Any, position: Int) {
            // item is the list that onBindViewHolder passes in, cast back so the typed overload
            // can index it.
            onBind(item as List<String>, position)
        }

        fun onBind(actions: List<String>, position: Int) {

            suggestedFilterText.text = actions[position]
            suggestedFilterText.setOnClickListener {
                // Gives the listener the full list and the index so it can read the tapped action.
                onClickListener.onFilterClick(actions, position)
            }
        }

    }

    inner class TitleViewHolder(itemView: View) : BaseViewHolder<Any>(itemView) {
        /**
         * A title row takes no data from the list, so binding does nothing.
         */
        override fun onBind(item: Any, position: Int) {

        }

    }
}
