/*
 * Compares two lists of search result vehicles for RecyclerView's DiffUtil. Rows count as the same
 * item when their vehicleId matches, and as unchanged when the whole SearchResultVehicle objects
 * are equal.
 */
package com.brivolio.brivolio.features.searchResultsPage.utils

import androidx.recyclerview.widget.DiffUtil

import com.brivolio.brivolio.features.searchResultsPage.models.SearchResultVehicle

class ResultDiffUtilCallback(
    private val oldList: List<SearchResultVehicle>?,
    private val newList: List<SearchResultVehicle>?
) : DiffUtil.Callback() {
    override fun getOldListSize(): Int {
        return oldList!!.size
    }

    override fun getNewListSize(): Int {
        return newList!!.size
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldList?.get(oldItemPosition)?.vehicleId == newList?.get(newItemPosition)?.vehicleId
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Uses equals, so whether a row counts as unchanged depends on how SearchResultVehicle
        // defines equality.
        return oldList?.get(oldItemPosition) == newList?.get(newItemPosition)
    }

}
