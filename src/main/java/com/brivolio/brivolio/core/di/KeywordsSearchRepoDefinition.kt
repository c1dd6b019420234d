/*
 * Lets Koin create the KeywordsSearchInterface binding: invoke returns a SearchService built from
 * two dependencies resolved from the scope.
 */
package com.brivolio.brivolio.core.di

import com.brivolio.brivolio.features.keywordsSearch.service.KeywordsSearchInterface
import com.brivolio.brivolio.features.keywordsSearch.service.SearchService
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object KeywordsSearchRepoDefinition  : Function2<Scope, DefinitionParameters, KeywordsSearchInterface> {
    /**
     * Caller-supplied parameters are unused, so both arguments come from the scope by their
     * inferred types.
     */
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ): KeywordsSearchInterface = SearchService(scope.get(), scope.get())
}
