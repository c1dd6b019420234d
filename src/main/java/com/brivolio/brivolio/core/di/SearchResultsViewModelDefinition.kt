/*
 * Supplies SearchResultsViewModel to Koin by fetching its repository, user location, CMS app info
 * and latest search filters from the scope on each invocation and constructing the view model from
 * them.
 */
package com.brivolio.brivolio.core.di

import com.brivolio.brivolio.core.cache.LatestSearchFiltersInterface
import com.brivolio.brivolio.core.cache.UserLocationInterface
import com.brivolio.brivolio.features.cms.cache.CMSAPPInfoInterface
import com.brivolio.brivolio.features.searchResultsPage.service.SearchResultsRepoInterface
import com.brivolio.brivolio.features.searchResultsPage.viewModels.SearchResultsViewModel

import kotlin.jvm.functions.Function2

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object SearchResultsViewModelDefinition : Function2<Scope, DefinitionParameters, SearchResultsViewModel> {
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ): SearchResultsViewModel {
        // Order follows the constructor's parameters. A missing definition for any of the four
        // types makes Koin throw before the view model is created.
        return SearchResultsViewModel(
            scope.get<SearchResultsRepoInterface>(null, null),
            scope.get<UserLocationInterface>(null, null),
            scope.get<CMSAPPInfoInterface>(null, null),
            scope.get<LatestSearchFiltersInterface>(null, null),
        )
    }
}
