/*
 * Implements the filter repository by forwarding each request to the Retrofit calls. Each
 * resulting Single is passed through the with extension together with the injected
 * SchedulerProvider. A companion object holds one process-wide instance.
 */
package com.brivolio.brivolio.features.filters.subFilters.service

import com.brivolio.brivolio.core.extensions.with
import com.brivolio.brivolio.core.utilities.SchedulerProvider
import com.brivolio.brivolio.features.filters.subFilters.models.SearchFacetFiltersResponse
import com.brivolio.brivolio.features.filters.subFilters.models.SearchFiltersRequest
import io.reactivex.Single
import java.util.concurrent.atomic.AtomicBoolean

class SearchFiltersService constructor(
    private val searchFiltersCalls: SearchFiltersCalls,
    private val scheduler: SchedulerProvider): SearchFiltersRepoInterface{

    override fun selectedFacetFilters(filters: SearchFiltersRequest): Single<SearchFacetFiltersResponse>{
        return searchFiltersCalls.selectedFacetFilters(filters).with(scheduler)
    }

    companion object {
        private lateinit var singleton: SearchFiltersService
        private val initialized = AtomicBoolean()
        /**
         * Only the first call builds the service; later calls ignore their arguments and return
         * that first instance. The flag is set before the assignment.
         */
        fun instance(searchFiltersCalls: SearchFiltersCalls, scheduler: SchedulerProvider):SearchFiltersService{
            if (!initialized.getAndSet(true))
                singleton = SearchFiltersService(searchFiltersCalls, scheduler)
            return singleton
        }
    }

}
