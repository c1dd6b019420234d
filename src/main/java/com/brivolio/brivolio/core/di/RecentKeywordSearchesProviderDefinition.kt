/*
 * Builds a RecentKeywordSearchesProvider for Koin around SharedPreferences resolved from the
 * calling scope.
 */
package com.brivolio.brivolio.core.di

import android.content.SharedPreferences
import com.brivolio.brivolio.core.cache.RecentKeywordSearchesProvider
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object RecentKeywordSearchesProviderDefinition : Function2<Scope, DefinitionParameters, RecentKeywordSearchesProvider> {
    /**
     * Each invocation constructs a new provider; resolution fails if no SharedPreferences
     * definition is reachable.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): RecentKeywordSearchesProvider =
            RecentKeywordSearchesProvider(scope.get<SharedPreferences>())
}
