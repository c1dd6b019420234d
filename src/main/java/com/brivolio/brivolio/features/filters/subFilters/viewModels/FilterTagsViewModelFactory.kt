/*
 * Builds a FilterTagsViewModel from the given group, option and range relays and the
 * latest-search-filters holder. The factory passes its constructor arguments straight through, so
 * the view model works on the same relay instances the caller holds.
 */
package com.brivolio.brivolio.features.filters.subFilters.viewModels

import androidx.lifecycle.ViewModel
import com.brivolio.brivolio.core.bases.ViewModelFactoryBase
import com.brivolio.brivolio.core.cache.LatestSearchFiltersInterface
import com.brivolio.brivolio.features.filters.subFilters.models.SearchFilterGroup
import com.brivolio.brivolio.features.filters.subFilters.models.SearchFilterOption
import com.brivolio.brivolio.features.filters.subFilters.models.SearchFilterRange
import com.brivolio.brivolio.features.filters.subFilters.models.SearchFilterRangeTagFormat
import com.jakewharton.rxrelay2.BehaviorRelay

class FilterTagsViewModelFactory(
        val groups: List<BehaviorRelay<List<SearchFilterGroup>>>,
        val options: List<BehaviorRelay<List<SearchFilterOption>>>,
        val ranges: Map<BehaviorRelay<SearchFilterRange>,SearchFilterRangeTagFormat>,
        val latestSearchFiltersHolder: LatestSearchFiltersInterface) : ViewModelFactoryBase() {

    /**
     * The cast is unchecked because create always builds a FilterTagsViewModel, whatever
     * modelClass is asked for.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        return FilterTagsViewModel(groups,options, ranges, latestSearchFiltersHolder) as T
    }
}
