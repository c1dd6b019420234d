/*
 * Builds NavDirections that open the search results screen, with one of three request strings as
 * the main input. Each call only forwards its arguments to SrpFiltersNavGraphDirections and
 * returns that result. The private constructor leaves the companion functions as the sole entry
 * points.
 */
package com.brivolio.brivolio.features.searchResultsPage.ui

import androidx.navigation.NavDirections

import com.brivolio.brivolio.SrpFiltersNavGraphDirections

class SearchResultsListFragmentDirections private constructor() {
  companion object {
    /**
     * shouldOpenFilters has no default, so every caller must pass it. The complete request
     * defaults to an empty string rather than null.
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
     * The filters request is the only non-null string here. shouldOpenFilters defaults to false.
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
     * Arguments go on by position, so the order in this call must match the target function's
     * parameters.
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
