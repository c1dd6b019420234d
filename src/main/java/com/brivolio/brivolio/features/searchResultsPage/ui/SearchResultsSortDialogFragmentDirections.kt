/*
 * Gives the sort dialog three ways to go to the search results screen. Each way picks one request
 * string as the required input and passes all arguments, in order, to
 * SrpFiltersNavGraphDirections. The class has a private constructor and is used only through its
 * companion functions.
 */
package com.brivolio.brivolio.features.searchResultsPage.ui

import androidx.navigation.NavDirections

import com.brivolio.brivolio.SrpFiltersNavGraphDirections

class SearchResultsSortDialogFragmentDirections private constructor() {
  companion object {
    /**
     * The complete filters request defaults to an empty string, while shouldOpenFilters has no
     * default and must be given.
     */
    fun startSRPFragmentWithCompleteRequest(
      searchCompleteFiltersRequest: String = "",
      shouldOpenFilters: Boolean,
      searchFiltersRequest: String? = null,
      isFreshRequest: Boolean = true,
      searchLocationRequest: String? = null,
    ): NavDirections = SrpFiltersNavGraphDirections.startSRPFragmentWithCompleteRequest(
      searchCompleteFiltersRequest, shouldOpenFilters, searchFiltersRequest, isFreshRequest,
        searchLocationRequest)

    /**
     * Filters-only variant: the filters request is non-null and defaults to empty, and the filter
     * panel stays closed unless shouldOpenFilters is set.
     */
    fun startSRPFragmentWithOnlyFilters(
      searchFiltersRequest: String = "",
      isFreshRequest: Boolean = true,
      searchCompleteFiltersRequest: String? = null,
      shouldOpenFilters: Boolean = false,
      searchLocationRequest: String? = null,
    ): NavDirections = SrpFiltersNavGraphDirections.startSRPFragmentWithOnlyFilters(searchFiltersRequest,
        isFreshRequest, searchCompleteFiltersRequest, shouldOpenFilters, searchLocationRequest)

    /**
     * Location-only variant: the location request is the required string, and the other two
     * requests default to null.
     */
    fun startSRPFragmentWithOnlyLocation(
      searchLocationRequest: String = "",
      isFreshRequest: Boolean = true,
      searchCompleteFiltersRequest: String? = null,
      shouldOpenFilters: Boolean = false,
      searchFiltersRequest: String? = null,
    ): NavDirections = SrpFiltersNavGraphDirections.startSRPFragmentWithOnlyLocation(searchLocationRequest,
        isFreshRequest, searchCompleteFiltersRequest, shouldOpenFilters, searchFiltersRequest)
  }
}
