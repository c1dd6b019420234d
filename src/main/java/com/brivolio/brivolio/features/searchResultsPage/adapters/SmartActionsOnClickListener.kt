/*
 * Callback that receives the full action list and the index of the tapped action row.
 */
package com.brivolio.brivolio.features.searchResultsPage.adapters

interface SmartActionsOnClickListener  {
    fun onFilterClick(actions: List<String>, position: Int)
}
