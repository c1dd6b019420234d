/*
 * Repository contract for fetching facet filters that match a filter request, returned as a
 * one-shot Rx Single. SearchFiltersService implements it.
 */
package com.brivolio.brivolio.features.filters.subFilters.service

import com.brivolio.brivolio.features.filters.subFilters.models.SearchFacetFiltersResponse
import com.brivolio.brivolio.features.filters.subFilters.models.SearchFiltersRequest
import io.reactivex.Single

interface SearchFiltersRepoInterface{
    fun selectedFacetFilters(filters: SearchFiltersRequest): Single<SearchFacetFiltersResponse>
}
