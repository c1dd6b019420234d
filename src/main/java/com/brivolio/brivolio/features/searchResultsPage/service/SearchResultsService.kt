/*
 * Implements the search results contract by forwarding each request to one of two Retrofit
 * interfaces: suggested filters go to SearchResultsCalls and inventory goes to
 * AuthSearchResultsCalls. Each resulting Single passes through the core with extension along with
 * the shared scheduler provider. One instance is built through the companion's instance function
 * and reused after that.
 */
package com.brivolio.brivolio.features.searchResultsPage.service

import com.brivolio.brivolio.core.extensions.with
import com.brivolio.brivolio.core.utilities.SchedulerProvider
import com.brivolio.brivolio.features.filters.subFilters.models.SearchFiltersRequest
import com.brivolio.brivolio.features.searchResultsPage.models.SearchResultsResponse
import com.brivolio.brivolio.features.searchResultsPage.models.SuggestedFilterResponse
import com.brivolio.brivolio.features.searchResultsPage.models.VehicleSearchRequest

import io.reactivex.Single

import java.util.concurrent.atomic.AtomicBoolean

class SearchResultsService constructor(private val searchResultsCalls: SearchResultsCalls,
                                       private val authSearchResultsCalls: AuthSearchResultsCalls,
                                       private val scheduler: SchedulerProvider) : SearchResultsRepoInterface {

    companion object {
        private lateinit var singleton: SearchResultsService
        /**
         * Flips to true on the first instance call, and getAndSet performs the check and the flip
         * as one atomic step.
         */
        private val initialized = AtomicBoolean()

        fun instance(searchResultsCalls: SearchResultsCalls,
                     authSearchResultsCalls: AuthSearchResultsCalls,
                     scheduler: SchedulerProvider): SearchResultsService {
            // Only the first call builds the service; later calls return it and ignore their
            // arguments, so the dependencies passed first stay in use.
            return if (!initialized.getAndSet(true)) {
                singleton = SearchResultsService(searchResultsCalls, authSearchResultsCalls, scheduler)
                singleton
            } else singleton
        }
    }

    override fun getSuggestedFilters(searchFilters: SearchFiltersRequest): Single<SuggestedFilterResponse> {
        return searchResultsCalls.getSuggestFilters(searchFilters)
                .with(scheduler)
    }

    override fun getSearchResults(request: VehicleSearchRequest): Single<SearchResultsResponse> {
        return authSearchResultsCalls.getSearchResults(request)
                .with(scheduler)
    }
}
