/*
 * A named suggested filter set from the server, with the SearchFilters it applies and a count, all
 * mapped by Gson.
 */
package com.brivolio.brivolio.features.searchResultsPage.models

import com.brivolio.brivolio.features.filters.subFilters.models.SearchFilters
import com.google.gson.annotations.SerializedName

data class SuggestedFilter(
        @SerializedName("name")
        val name: String,
        @SerializedName("filters")
        val filters: SearchFilters,
        @SerializedName("count")
        val count: Int
)
