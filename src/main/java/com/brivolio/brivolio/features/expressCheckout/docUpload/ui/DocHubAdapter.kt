/*
 * Lists wizard steps as clickable rows with a title, a description and a status icon, and reports
 * taps through the listener lambda. updateSteps swaps the whole list and redraws every row. While
 * binding, a step whose status string equals "complete" gets a check icon and is marked disabled
 * in place, so the flag passed to the listener reflects that change. Any other status, including
 * null or different casing, shows an arrow instead.
 */
package com.brivolio.brivolio.features.expressCheckout.docUpload.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.brivolio.brivolio.R
import com.brivolio.brivolio.features.expressCheckout.kiq.model.responseModels.WizardStep

class DocHubAdapter(var steps : List<WizardStep>, val listener: (id: Int, disabled: Boolean) -> Unit) : RecyclerView.Adapter<DocHubAdapter.DocHubViewHolder>() {

    /**
     * The constants are lowercase because status strings are compared against name, so "complete"
     * matches and "Complete" would not.
     */
    enum class StepStatus {
        incomplete,
        complete
    }

    class DocHubViewHolder(private val context: Context, view: View) : RecyclerView.ViewHolder(view) {
        var title: TextView
        var subTitle: TextView
        var statusImage: ImageView
        var rootLayout: LinearLayout

        init {
            title = view.findViewById(R.id.doc_item_hub_header)
            subTitle = view.findViewById(R.id.doc_item_hub_subtitle)
            statusImage = view.findViewById(R.id.doc_hub_item_status)
            rootLayout = view.findViewById(R.id.doc_hub_root_layout)
        }

    }

    fun updateSteps(mSteps : List<WizardStep>){
        steps = mSteps
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DocHubViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.doc_hub_item_layout, parent, false)
        return DocHubViewHolder(parent.context, v)
    }

    override fun getItemCount(): Int {
        return steps.size
    }

    override fun onBindViewHolder(holder: DocHubViewHolder, position: Int) {
        val step = steps[position]
        val context = holder.title.context
        holder.title.text = step.title
        holder.subTitle.text = step.description
        if ( step.status == StepStatus.complete.name)
        {
            holder.statusImage.setImageDrawable(context.getDrawable(R.drawable.ic_checklarge))
            // This sets the flag on the WizardStep object itself, and nothing here sets it back to
            // false.
            step.disabled = true
        } else {
            holder.statusImage.setImageDrawable(context.getDrawable(R.drawable.ic_carrotright))
        }
        // The callback gets the index into steps captured at bind time, plus the disabled flag as
        // read when the row is tapped.
        holder.rootLayout.setOnClickListener {  listener(position, step.disabled) }
    }
}
