/*
 * Declares SearchFiltersViewModel inside a Koin scope set, so each open scope instance holds one
 * view model that is shared by everything that asks that scope for it.
 */
package com.brivolio.brivolio.core.di

import com.brivolio.brivolio.core.cache.LatestSearchFiltersInterface
import com.brivolio.brivolio.core.cache.UserLocationInterface
import com.brivolio.brivolio.features.filters.SearchFiltersViewModel
import com.brivolio.brivolio.features.filters.subFilters.service.SearchFiltersRepoInterface
import org.koin.dsl.ScopeSet

internal object SearchFiltersScopeModule : Function1<ScopeSet, Unit> {
    override fun invoke(scopeSet: ScopeSet) {
        scopeSet.apply {
            scoped {
                // The three dependencies are looked up through the owning scope when the view
                // model is first requested there, and are passed in constructor order.
                SearchFiltersViewModel(
                    get<SearchFiltersRepoInterface>(),
                    get<UserLocationInterface>(),
                    get<LatestSearchFiltersInterface>()
                )
            }
        }
    }
}
