package com.brivolio.brivolio.features.explore.lifestyle

import com.brivolio.brivolio.features.filters.subFilters.models.SearchFilters
import com.google.gson.annotations.SerializedName

/**
 * One lifestyle card of the explore tab: its title and picture, and the search filters that
 * selecting it applies.
 */
data class LifestyleSearch(
    @SerializedName("imageTitle") val imageTitle: String,
    @SerializedName("imageUrl") val imageUrl: String?,
    @SerializedName("filters") val filters: SearchFilters
)
