/*
 * Builds a SearchResultsListViewModel for Koin from four dependencies resolved in the calling
 * scope.
 */
package com.brivolio.brivolio.core.di

import com.brivolio.brivolio.features.searchResultsPage.viewModels.SearchResultsListViewModel

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Named arguments keep each resolved dependency matched to its parameter; caller parameters are
 * ignored.
 */
val searchResultsListViewModelDefinition: (Scope, DefinitionParameters) -> SearchResultsListViewModel = { scope, _ ->
    SearchResultsListViewModel(
        searchResultsRepo = scope.get(),
        favoritesRepo = scope.get(),
        cmsInfoProvider = scope.get(),
        discountInfoProvider = scope.get()
    )
}
