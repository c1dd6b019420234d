/*
 * Bundles optional filters, a location and a sort key into one request, each defaulting to null.
 */
package com.brivolio.brivolio.features.filters.subFilters.models

import com.brivolio.brivolio.features.explore.location.models.LocationInfo

data class SearchFiltersRequest(
    val filters: SearchFilters? = null,
    val location: LocationInfo? = null,
    val sortBy: String? = null,
)
