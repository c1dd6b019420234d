/*
 * Callback that receives the suggested filter object whose row was tapped in the list.
 */
package com.brivolio.brivolio.features.searchResultsPage.adapters

import com.brivolio.brivolio.features.searchResultsPage.models.SuggestedFilter

interface SuggestedFilterOnClickListener  {
    fun onFilterClick(suggestedFilter: SuggestedFilter)
}
