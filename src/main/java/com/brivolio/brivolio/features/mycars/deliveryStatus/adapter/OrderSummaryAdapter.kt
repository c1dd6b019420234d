/*
 * Shows a vertical list of summary sections, each a title above a nested list of value rows.
 * Binding a section builds a fresh LinearLayoutManager and SummaryValuesAdapter from that
 * section's values, so the two adapters nest one level deep. updateData swaps the whole outer
 * list.
 */
package com.brivolio.brivolio.features.mycars.deliveryStatus.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brivolio.brivolio.R
import com.brivolio.brivolio.features.mycars.deliveryStatus.model.SummaryModel

class OrderSummaryAdapter(private var resultList: List<SummaryModel>): RecyclerView.Adapter<OrderSummaryAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView =  ViewHolder(
            parent.getContext(),
            LayoutInflater.from(parent.context)
                .inflate(R.layout.opd_summary_item, parent, false)
        )
        return itemView
    }

    /**
     * Replaces the list wholesale and calls notifyDataSetChanged, so every visible section is
     * rebound rather than diffed.
     */
    fun updateData(summaryInfo: List<SummaryModel>){
        resultList = summaryInfo
        notifyDataSetChanged();
    }

    override fun getItemCount(): Int {
        return resultList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val summary = resultList[position]
        holder.onBind(summary, position)
    }

    inner class ViewHolder(private val context: Context, itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val summarySectionTitle = itemView.findViewById<TextView>(R.id.summarySectionTitle)
        private val summaryValuesView = itemView.findViewById<RecyclerView>(R.id.summaryValuesView)
        private val divider = itemView.findViewById<View>(R.id.summarySectionDivider)


        /**
         * position is the adapter position from onBindViewHolder; with three sections only
         * position 2 equals itemCount - 1, so only the last section hides its divider.
         */
        fun onBind(result: SummaryModel, position: Int) {
            summarySectionTitle.text = result.title
            // A new layout manager and nested adapter are set on each bind, so a recycled row
            // shows the values of the section it is now bound to.
            summaryValuesView.layoutManager = LinearLayoutManager(context,
                LinearLayoutManager.VERTICAL, false)
            summaryValuesView.adapter = SummaryValuesAdapter(result.values)
            if (position == itemCount -1) {
                divider.visibility = View.GONE
            }
        }
    }
}
