/*
 * Supplies Koin with SearchFiltersRepoInterface by constructing SearchFiltersService from two
 * dependencies resolved from the scope.
 */
package com.brivolio.brivolio.core.di

import com.brivolio.brivolio.features.filters.subFilters.service.SearchFiltersRepoInterface
import com.brivolio.brivolio.features.filters.subFilters.service.SearchFiltersService
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object SearchFiltersRepoDefinition : Function2<Scope, DefinitionParameters, SearchFiltersRepoInterface> {
    /**
     * Each get() takes its type from the matching constructor parameter, so changing that
     * constructor's parameter types changes what is requested here.
     */
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ): SearchFiltersRepoInterface = SearchFiltersService(scope.get(), scope.get())
}
