/*
 * Gives CongratsFragment a navigateToSrp action by forwarding every argument to the graph-level
 * ProductListGraphDirections action. All parameters have defaults; CongratsFragment passes only
 * searchCompleteFiltersRequest, so the others stay false, null, true and null.
 */
package com.brivolio.brivolio.features.explore.finance.ui

import androidx.navigation.NavDirections

import com.brivolio.brivolio.ProductListGraphDirections

/**
 * The private constructor means the class is used only through its companion functions.
 */
class CongratsFragmentDirections private constructor() {
  companion object {
    fun navigateToSrp(
        searchCompleteFiltersRequest: String? = null,
        shouldOpenFilters: Boolean = false,
        searchFiltersRequest: String? = null,
        isFreshRequest: Boolean = true,
        searchLocationRequest: String? = null
    ): NavDirections = ProductListGraphDirections.navigateToSrp(searchCompleteFiltersRequest,
        shouldOpenFilters=shouldOpenFilters, searchFiltersRequest=searchFiltersRequest,
        isFreshRequest=isFreshRequest, searchLocationRequest=searchLocationRequest)
  }
}
