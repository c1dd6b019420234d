/*
 * Exposes three navigation actions toward the search results screen, each passing its arguments
 * unchanged to the factory of the same name on SrpFiltersNavGraphDirections and returning the
 * resulting NavDirections. The private constructor leaves the companion as the only way in. Each
 * factory puts a different request string first so a caller can name just the request that drives
 * that navigation.
 */
package com.brivolio.brivolio.features.filters

import androidx.navigation.NavDirections

import com.brivolio.brivolio.SrpFiltersNavGraphDirections

class SearchFiltersFragmentDirections private constructor() {
    companion object {
        /**
         * shouldOpenFilters has no default here, so callers must always state it; the arguments
         * are forwarded in exactly the order declared.
         */
        fun startSRPFragmentWithCompleteRequest(
            searchCompleteFiltersRequest: String = "", shouldOpenFilters: Boolean, searchFiltersRequest: String? = null, isFreshRequest: Boolean = true, searchLocationRequest: String? = null
        ): NavDirections =
            SrpFiltersNavGraphDirections.startSRPFragmentWithCompleteRequest(searchCompleteFiltersRequest, shouldOpenFilters, searchFiltersRequest, isFreshRequest, searchLocationRequest)

        /**
         * Same five arguments reordered so the filters request leads; shouldOpenFilters defaults
         * to false and the other two requests to null.
         */
        fun startSRPFragmentWithOnlyFilters(
            searchFiltersRequest: String = "", isFreshRequest: Boolean = true, searchCompleteFiltersRequest: String? = null, shouldOpenFilters: Boolean = false, searchLocationRequest: String? = null
        ): NavDirections =
            SrpFiltersNavGraphDirections.startSRPFragmentWithOnlyFilters(searchFiltersRequest, isFreshRequest, searchCompleteFiltersRequest, shouldOpenFilters, searchLocationRequest)

        /**
         * Location request leads, defaulting to an empty string; isFreshRequest defaults to true,
         * as in the other two factories.
         */
        fun startSRPFragmentWithOnlyLocation(
            searchLocationRequest: String = "", isFreshRequest: Boolean = true, searchCompleteFiltersRequest: String? = null, shouldOpenFilters: Boolean = false, searchFiltersRequest: String? = null
        ): NavDirections =
            SrpFiltersNavGraphDirections.startSRPFragmentWithOnlyLocation(searchLocationRequest, isFreshRequest, searchCompleteFiltersRequest, shouldOpenFilters, searchFiltersRequest)
    }
}
