/*
 * Provides SearchResultsRepoInterface to Koin: invoke creates a SearchResultsService and resolves
 * its three constructor arguments from the scope from left to right.
 */
package com.brivolio.brivolio.core.di

import com.brivolio.brivolio.features.searchResultsPage.service.SearchResultsRepoInterface
import com.brivolio.brivolio.features.searchResultsPage.service.SearchResultsService
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object SearchResultsRepoDefinition : Function2<Scope, DefinitionParameters, SearchResultsRepoInterface> {
    /**
     * Resolution happens only when invoke runs, so a missing definition for any of the three types
     * shows up at that point.
     */
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ): SearchResultsRepoInterface = SearchResultsService(scope.get(),
            scope.get(),
            scope.get())
}
