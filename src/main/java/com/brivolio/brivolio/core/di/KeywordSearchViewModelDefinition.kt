/*
 * Builds a KeywordSearchViewModel from a search service and a recent-searches store, both looked
 * up by type in the given Koin scope.
 */
package com.brivolio.brivolio.core.di

import com.brivolio.brivolio.core.cache.RecentKeywordSearchesInterface
import com.brivolio.brivolio.features.keywordsSearch.service.KeywordsSearchInterface
import com.brivolio.brivolio.features.keywordsSearch.viewModels.KeywordSearchViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object KeywordSearchViewModelDefinition : (Scope, DefinitionParameters) -> KeywordSearchViewModel {
    override operator fun invoke(scope: Scope, it: DefinitionParameters): KeywordSearchViewModel {
        // The two lookups run in order; if the first fails, the second is never attempted.
        val ksi: KeywordsSearchInterface = scope.get()
        val rksi: RecentKeywordSearchesInterface = scope.get()
        return KeywordSearchViewModel(ksi, rksi)
    }
}
