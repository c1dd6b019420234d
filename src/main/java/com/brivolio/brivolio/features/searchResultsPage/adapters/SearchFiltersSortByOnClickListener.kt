/*
 * Callback that receives the index of a tapped sort option row.
 */
package com.brivolio.brivolio.features.searchResultsPage.adapters

interface SearchFiltersSortByOnClickListener {
    fun onSortOptionClick(position: Int)
}
