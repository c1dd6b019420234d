/*
 * Supplies summary strings to a flow layout of tag views and lets callers edit that list in place.
 */
package com.brivolio.brivolio.features.filters.subFilters.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.brivolio.brivolio.R
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter

/**
 * summaryTags is the same list object handed to TagAdapter; each mutator below changes it and
 * calls notifyDataChanged so the layout redraws.
 */
class FilterTagAdapter(val summaryTags: MutableList<String>) : TagAdapter<String>(summaryTags) {

    override fun getView(parent: FlowLayout, position: Int, summary: String): View {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.filter_tag, parent as ViewGroup, false)
        val tagNameView = view.findViewById(R.id.tagNameTextView) as TextView
        tagNameView.text = summary

        return view
    }

    /**
     * An index outside 0 until size throws IndexOutOfBoundsException before any redraw happens.
     */
    fun removeAt(position: Int) {
        summaryTags.removeAt(position)
        notifyDataChanged()
    }

    fun add(summary: String) {
        summaryTags.add(summary)
        notifyDataChanged()
    }

    /**
     * Order and duplicates are ignored, and an empty collection gives true.
     */
    fun containsAll(others: Collection<String>): Boolean {
        return summaryTags.containsAll(others)
    }

    fun swapAll(others: List<String>) {
        summaryTags.clear()
        summaryTags.addAll(others)
        notifyDataChanged()
    }

}
