/*
 * Registers SearchResultsViewModel in a Koin scope, so each scope instance builds and reuses one
 * view model.
 */
package com.brivolio.brivolio.core.di

import com.brivolio.brivolio.features.searchResultsPage.viewModels.SearchResultsViewModel

import org.koin.dsl.ScopeSet

internal object SearchResultsScopeViewModels : Function1<ScopeSet, Unit> {
	override fun invoke(receiver: ScopeSet) {
		with(receiver) {
			scoped<SearchResultsViewModel>(definition = SearchResultsViewModelFactory)
		}
	}
}
