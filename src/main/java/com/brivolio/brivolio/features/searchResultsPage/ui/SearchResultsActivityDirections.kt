/*
 * Exposes navigateToSrp on this class by passing every argument unchanged to
 * ProductListGraphDirections.navigateToSrp, with the same parameter order and defaults. The
 * private constructor leaves the companion as the only way in.
 */
package com.brivolio.brivolio.features.searchResultsPage.ui

import com.brivolio.brivolio.ProductListGraphDirections

class SearchResultsActivityDirections private constructor() {
    companion object {
        public
                fun navigateToSrp(searchCompleteFiltersRequest: String? = null,
                shouldOpenFilters: Boolean = false, searchFiltersRequest: String? = null,
                isFreshRequest: Boolean = true, searchLocationRequest: String? = null):
                androidx.navigation.NavDirections = ProductListGraphDirections.navigateToSrp(searchCompleteFiltersRequest,
                        shouldOpenFilters, searchFiltersRequest, isFreshRequest,
                searchLocationRequest)
    }
}
