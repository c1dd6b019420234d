/*
 * Builds reduced requests that keep one filter group plus the location, so a single group can be
 * queried on its own. Each builder returns null when the group it needs is absent. The price and
 * mileage builders can instead build a 0-to-max range from an explicit cap.
 */
package com.brivolio.brivolio.core.extensions

import com.brivolio.brivolio.features.filters.subFilters.models.SearchFilterRangeRequest
import com.brivolio.brivolio.features.filters.subFilters.models.SearchFilters
import com.brivolio.brivolio.features.filters.subFilters.models.SearchFiltersRequest

fun SearchFiltersRequest.getMakesAndModelsOnlyRequest(): SearchFiltersRequest? {
    // Only the first make is checked for models. If the first make has none, the result is null
    // even when later makes have models.
    if (filters?.makes != null && filters.makes!!.isNotEmpty() && filters.makes!![0].models.isNotEmpty()) {
        return SearchFiltersRequest(
            SearchFilters().apply {
                makes = this@getMakesAndModelsOnlyRequest.filters.makes
            },
            location = location,
            sortBy = null
        )
    }
    return null
}

fun SearchFiltersRequest.getPriceOnlyRequest(withMaxPrice: Int? = null): SearchFiltersRequest? {
    // An explicit cap replaces any stored price. Example: 20000 gives 0..20000, keeping the stored
    // isManualChange or false when there is no price.
    withMaxPrice?.let {
        return SearchFiltersRequest(
            SearchFilters().apply {
                price = SearchFilterRangeRequest(
                    0,
                    it,
                    this@getPriceOnlyRequest.filters?.price?.isManualChange
                        ?: false
                )
            },
            location = location,
            sortBy = null
        )
    }
    // This is reached only without a cap, so a missing price yields no request.
    if (filters?.price == null) {
        return null
    }
    return SearchFiltersRequest(
        SearchFilters().apply {
            price = this@getPriceOnlyRequest.filters.price
        },
        location = location,
        sortBy = null
    )
}

fun SearchFiltersRequest.getMileageOnlyRequest(withMaxMileage: Int? = null): SearchFiltersRequest? {
    // This mirrors the price logic. A cap of 50000 gives 0..50000 regardless of the stored
    // mileage.
    withMaxMileage?.let {
        return SearchFiltersRequest(
            SearchFilters().apply {
                mileage = SearchFilterRangeRequest(
                    0,
                    it,
                    this@getMileageOnlyRequest.filters?.mileage?.isManualChange
                        ?: false
                )
            },
            location = location,
            sortBy = null
        )
    }
    if (filters?.mileage == null) {
        return null
    }
    return SearchFiltersRequest(
        SearchFilters().apply {
            mileage = this@getMileageOnlyRequest.filters.mileage
        },
        location = location,
        sortBy = null
    )
}

fun SearchFiltersRequest.getKeywordsOnlyRequest(): SearchFiltersRequest? {
    // Only null is rejected, so an empty keywords value still produces a request.
    if (filters?.keywords == null) {
        return null
    }
    return SearchFiltersRequest(
        SearchFilters().apply {
            keywords = this@getKeywordsOnlyRequest.filters.keywords
        },
        location = location,
        sortBy = sortBy
    )
}
