/*
 * Creates a SearchResultsViewModel for Koin from a repository, the user location, CMS info and the
 * latest search filters, all resolved from the scope that asks for it.
 */
package com.brivolio.brivolio.core.di

import com.brivolio.brivolio.core.cache.LatestSearchFiltersInterface
import com.brivolio.brivolio.core.cache.UserLocationInterface
import com.brivolio.brivolio.features.cms.cache.CMSAPPInfoInterface
import com.brivolio.brivolio.features.searchResultsPage.service.SearchResultsRepoInterface
import com.brivolio.brivolio.features.searchResultsPage.viewModels.SearchResultsViewModel

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object SearchResultsViewModelFactory : Function2<Scope, DefinitionParameters, SearchResultsViewModel> {
	/**
	 * Definition parameters are ignored; an unregistered interface makes its get fail when the
	 * view model is first requested.
	 */
	override fun invoke(receiver: Scope, parameters: DefinitionParameters): SearchResultsViewModel =
		SearchResultsViewModel(receiver.get<SearchResultsRepoInterface>(), receiver.get<UserLocationInterface>(), receiver.get<CMSAPPInfoInterface>(), receiver.get<LatestSearchFiltersInterface>())
}
