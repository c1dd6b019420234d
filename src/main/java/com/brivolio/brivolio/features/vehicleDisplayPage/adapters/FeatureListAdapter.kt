/*
 * Binds each Features group into an inflated vdp_feature_cell row. The group's label becomes the
 * title, and its features' display names are split into two lists shown in left and right text
 * columns. The adapter holds the list reference, and updateData swaps it and forces a full rebind.
 * Only the row at the last position hides its gray divider line.
 */
package com.brivolio.brivolio.features.vehicleDisplayPage.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.extensions.listOfField
import com.brivolio.brivolio.core.extensions.makeBulletStrings
import com.brivolio.brivolio.core.extensions.splitLists
import com.brivolio.brivolio.features.vehicleDisplayPage.models.Feature
import com.brivolio.brivolio.features.vehicleDisplayPage.models.Features

class FeatureListAdapter(private var featureList: List<Features>) : RecyclerView.Adapter<FeatureListAdapter.ViewHolder>() {

    /**
     * Looks up the four views once at construction, so each rebind only sets text and visibility.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val titleTextView: TextView = view.findViewById(R.id.titleTextView)
        private val leftListText: TextView = view.findViewById(R.id.leftListText)
        private val rightListText: TextView = view.findViewById(R.id.rightListText)
        private val grayLine: View = view.findViewById(R.id.grayLineView)

        fun onBindWithFeatures(featuresItem: Features) {
            titleTextView.text = featuresItem.label
            // listOfField collects the displayName of each Feature, then splitLists yields a pair
            // whose first and second halves feed the left and right columns.
            val list = featuresItem.feature.listOfField(Feature::displayName).splitLists()
            leftListText.text = list.first.makeBulletStrings()
            rightListText.text = list.second.makeBulletStrings()
        }

        fun hideDivider() {
            grayLine.visibility = View.GONE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.vdp_feature_cell, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = featureList.size

    /**
     * The position is checked against the current list size, so with 3 groups only position 2
     * calls hideDivider.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.onBindWithFeatures(featureList[position])

        // controls the visibility of the bottom grey line
        if(position == featureList.size - 1) {
            holder.hideDivider()
        }
    }

    /**
     * Assigns the new list reference without copying it, and notifyDataSetChanged rebinds every
     * visible row because no per-item changes are worked out.
     */
    fun updateData(features: List<Features>) {
        this.featureList = features
        notifyDataSetChanged()
    }
}
