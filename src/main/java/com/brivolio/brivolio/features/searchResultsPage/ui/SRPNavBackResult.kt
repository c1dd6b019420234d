/*
 * Carries a fragment type and its filters request back through navigation.
 */
package com.brivolio.brivolio.features.searchResultsPage.ui

import com.brivolio.brivolio.features.filters.subFilters.models.SearchFiltersRequest

data class SRPNavBackResult(
    val fragmentType: SearchResultsFragmentType,
    val filtersRequest: SearchFiltersRequest
)
