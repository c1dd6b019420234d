/*
 * Turns the search results action's five optional arguments into NavDirections whose Bundle the
 * destination reads back by key. The defaults appear in both the factory and the data class. A
 * call with no arguments therefore gives a fresh request with filters closed and no filter or
 * location strings.
 */
package com.brivolio.brivolio

import android.os.Bundle
import androidx.navigation.NavDirections

/**
 * The product_list_graph's global action to the search results screen. Only the companion factory
 * builds it, and callers see it only as NavDirections.
 */
class ProductListGraphDirections private constructor() {
    /**
     * All five keys are always written, null strings included; they match the arguments that
     * SearchResultsActivityArgs reads.
     */
    private data class NavigateToSrp(
        val searchCompleteFiltersRequest: String? = null,
        val shouldOpenFilters: Boolean = false,
        val searchFiltersRequest: String? = null,
        val isFreshRequest: Boolean = true,
        val searchLocationRequest: String? = null
    ) : NavDirections {
        override fun getActionId(): Int = R.id.navigate_to_srp

        /**
         * Example: navigateToSrp(shouldOpenFilters = true) gives a Bundle with the three string
         * keys present and mapped to null, shouldOpenFilters true and isFreshRequest true.
         */
        override fun getArguments(): Bundle {
            val result = Bundle()
            result.putString("searchCompleteFiltersRequest", this.searchCompleteFiltersRequest)
            result.putBoolean("shouldOpenFilters", this.shouldOpenFilters)
            result.putString("searchFiltersRequest", this.searchFiltersRequest)
            result.putBoolean("isFreshRequest", this.isFreshRequest)
            result.putString("searchLocationRequest", this.searchLocationRequest)
            return result
        }
    }

    /**
     * The private outer constructor and the private data class leave this factory as the only way
     * to get the action.
     */
    companion object {
        fun navigateToSrp(searchCompleteFiltersRequest: String? = null,
                shouldOpenFilters: Boolean = false, searchFiltersRequest: String? = null,
                isFreshRequest: Boolean = true, searchLocationRequest: String? = null): NavDirections {
            return NavigateToSrp(searchCompleteFiltersRequest, shouldOpenFilters,
                    searchFiltersRequest, isFreshRequest, searchLocationRequest)
        }
    }
}
