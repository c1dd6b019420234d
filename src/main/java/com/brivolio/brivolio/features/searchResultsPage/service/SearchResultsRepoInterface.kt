/*
 * Defines the contract the search results screen uses to fetch suggested filters and inventory
 * results. Each call returns a Single that carries either one response or an error.
 */
package com.brivolio.brivolio.features.searchResultsPage.service

import com.brivolio.brivolio.features.filters.subFilters.models.SearchFiltersRequest
import com.brivolio.brivolio.features.searchResultsPage.models.SearchResultsResponse
import com.brivolio.brivolio.features.searchResultsPage.models.SuggestedFilterResponse
import com.brivolio.brivolio.features.searchResultsPage.models.VehicleSearchRequest

import io.reactivex.Single

interface SearchResultsRepoInterface {

    fun getSuggestedFilters(searchFilters: SearchFiltersRequest): Single<SuggestedFilterResponse>

    fun getSearchResults(request: VehicleSearchRequest): Single<SearchResultsResponse>
}
