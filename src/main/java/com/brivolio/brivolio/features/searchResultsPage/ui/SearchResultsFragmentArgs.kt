/*
 * Holds the same five arguments, keys and defaults as SearchResultsActivityArgs, here for the
 * fragment destination. toBundle stores every property under its own name, and fromBundle rebuilds
 * the instance from those keys. An absent key yields the constructor default: strings become null,
 * shouldOpenFilters becomes false and isFreshRequest becomes true. A change to a key or default
 * has to be made in both methods, or values written by one side will not come back on the other.
 */
package com.brivolio.brivolio.features.searchResultsPage.ui

import android.os.Bundle
import androidx.navigation.NavArgs

data class SearchResultsFragmentArgs(
    val searchCompleteFiltersRequest: String? = null,
    val shouldOpenFilters: Boolean = false,
    val searchFiltersRequest: String? = null,
    val isFreshRequest: Boolean = true,
    val searchLocationRequest: String? = null
) : NavArgs {
    /**
     * The keys are written unconditionally, with a null string stored as null, so a later
     * containsKey check still sees the key.
     */
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("searchCompleteFiltersRequest", this.searchCompleteFiltersRequest)
        result.putBoolean("shouldOpenFilters", this.shouldOpenFilters)
        result.putString("searchFiltersRequest", this.searchFiltersRequest)
        result.putBoolean("isFreshRequest", this.isFreshRequest)
        result.putString("searchLocationRequest", this.searchLocationRequest)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): SearchResultsFragmentArgs {
            // The loader is assigned first so that the bundle is unparcelled with this class's
            // class loader before any get call.
            bundle.classLoader = SearchResultsFragmentArgs::class.java.classLoader
            val __searchCompleteFiltersRequest : String?
            if (bundle.containsKey("searchCompleteFiltersRequest")) {
                __searchCompleteFiltersRequest = bundle.getString("searchCompleteFiltersRequest")
            } else {
                __searchCompleteFiltersRequest = null
            }
            val __shouldOpenFilters : Boolean
            if (bundle.containsKey("shouldOpenFilters")) {
                __shouldOpenFilters = bundle.getBoolean("shouldOpenFilters")
            } else {
                __shouldOpenFilters = false
            }
            val __searchFiltersRequest : String?
            if (bundle.containsKey("searchFiltersRequest")) {
                __searchFiltersRequest = bundle.getString("searchFiltersRequest")
            } else {
                __searchFiltersRequest = null
            }
            val __isFreshRequest : Boolean
            // Without this check, a bundle missing the key would yield false from getBoolean
            // instead of the intended true default.
            if (bundle.containsKey("isFreshRequest")) {
                __isFreshRequest = bundle.getBoolean("isFreshRequest")
            } else {
                __isFreshRequest = true
            }
            val __searchLocationRequest : String?
            if (bundle.containsKey("searchLocationRequest")) {
                __searchLocationRequest = bundle.getString("searchLocationRequest")
            } else {
                __searchLocationRequest = null
            }
            return SearchResultsFragmentArgs(__searchCompleteFiltersRequest,
                    __shouldOpenFilters, __searchFiltersRequest, __isFreshRequest, __searchLocationRequest)
        }
    }
}
