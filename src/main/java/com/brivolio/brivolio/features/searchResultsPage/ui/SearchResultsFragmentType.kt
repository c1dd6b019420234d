package com.brivolio.brivolio.features.searchResultsPage.ui

/**
 * Tells the filters screen apart from the results screen; only these two values exist.
 */
enum class SearchResultsFragmentType {
    SearchFiltersType,
    SearchResultsType
}
