/*
 * Converts five navigation arguments (three nullable strings and two flags) between a Bundle and a
 * typed data class. toBundle writes each field under a key equal to its property name, and
 * fromBundle reads those same keys back. The two methods must keep identical key strings and
 * defaults for a round trip to work. A missing key falls back to the constructor default: null for
 * the strings, false for shouldOpenFilters and true for isFreshRequest.
 */
package com.brivolio.brivolio.features.searchResultsPage.ui

import android.os.Bundle
import androidx.navigation.NavArgs

data class SearchResultsActivityArgs(
    val searchCompleteFiltersRequest: String? = null,
    val shouldOpenFilters: Boolean = false,
    val searchFiltersRequest: String? = null,
    val isFreshRequest: Boolean = true,
    val searchLocationRequest: String? = null
) : NavArgs {
    /**
     * Writes all five keys even when a string is null, so a bundle built here always holds every
     * key and fromBundle never falls back to a default for it.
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
        fun fromBundle(bundle: Bundle): SearchResultsActivityArgs {
            // The class loader is set before any read so that the bundle unparcels its contents
            // with this class's loader.
            bundle.classLoader = SearchResultsActivityArgs::class.java.classLoader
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
            // containsKey matters here because getBoolean returns false for an absent key, which
            // would replace the true default.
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
            return SearchResultsActivityArgs(__searchCompleteFiltersRequest,
                    __shouldOpenFilters, __searchFiltersRequest, __isFreshRequest, __searchLocationRequest)
        }
    }
}
