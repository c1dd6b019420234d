/*
 * Binds the value rows of one summary section, each with a header, an optional value and an
 * optional sub-header, all styled through applyTextStyle. When a ValuesModel carries a tooltip,
 * its header gets a help icon at the end and a click that opens an OrderSummaryTipView built from
 * that tooltip.
 */
package com.brivolio.brivolio.features.mycars.deliveryStatus.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.extensions.applyTextStyle
import com.brivolio.brivolio.core.extensions.showToolTip
import com.brivolio.brivolio.features.mycars.deliveryStatus.model.ValuesModel
import com.brivolio.brivolio.features.mycars.deliveryStatus.ui.OrderSummaryTipView

class SummaryValuesAdapter(private var resultList: List<ValuesModel>): RecyclerView.Adapter<SummaryValuesAdapter.ViewHolder>() {

    fun updateData(summaryInfo: List<ValuesModel>){
        resultList = summaryInfo
        notifyDataSetChanged();
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView =  ViewHolder(
            parent.getContext(),
            LayoutInflater.from(parent.context)
                .inflate(R.layout.opd_value_item, parent, false)
        )
        return itemView
    }

    override fun getItemCount(): Int {
        return resultList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val result = resultList[position]
        holder.onBind(result)
    }

    inner class ViewHolder(val context: Context, itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val valueHeader = itemView.findViewById<TextView>(R.id.valueSectionHeader)
        private val value = itemView.findViewById<TextView>(R.id.valueSectionValue)
        private val valueSubHeader = itemView.findViewById<TextView>(R.id.valueSectionSubHeader)

        /**
         * Each view is first put back to a neutral state, because a recycled holder may still hold
         * the text, icon or click handler of an earlier row.
         */
        fun onBind(result: ValuesModel) {
            valueHeader.applyTextStyle(result.header)
            // Clearing the text first keeps a row with a null value from showing the previous
            // row's value.
            value.text = null
            result.value?.let { value.applyTextStyle(it) }
            valueSubHeader.visibility = View.VISIBLE
            // The run branch hides the sub-header when the let yields null, as it does for a null
            // subHeader.
            result.subHeader?.let { valueSubHeader.applyTextStyle(it) } ?: run {
                valueSubHeader.visibility = View.GONE
            }

            valueHeader.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
            valueHeader.setOnClickListener(null)
            result.tooltip?.let {
                valueHeader.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.round_help, 0)
                // compoundDrawablePadding takes pixels, so 16 is a raw pixel gap between the
                // header text and the help icon.
                valueHeader.compoundDrawablePadding = 16
                valueHeader.setOnClickListener {view ->
                    val tipView = OrderSummaryTipView(context, it)
                    view.showToolTip(tipView)
                }
            }
        }
    }
}
