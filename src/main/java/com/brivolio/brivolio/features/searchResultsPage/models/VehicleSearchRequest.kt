/*
 * Bundles what a vehicle search sends: filters, a sort key, an optional location and paging.
 * Leaving out pagination asks for page 1 with 20 results.
 */
package com.brivolio.brivolio.features.searchResultsPage.models

import com.brivolio.brivolio.features.explore.location.models.LocationInfo
import com.brivolio.brivolio.features.filters.subFilters.models.SearchFilters

data class VehicleSearchRequest(
    val filters: SearchFilters,
    val sortBy: String,
    val location: LocationInfo? = null,
    val pagination: VehicleSearchPagination = VehicleSearchPagination(page = 1, pageSize = 20)
)
