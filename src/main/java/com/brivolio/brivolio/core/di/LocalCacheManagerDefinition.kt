/*
 * Provides LocalCacheManager through LocalCacheManager.instance, fed with SharedPreferences from
 * the scope.
 */
package com.brivolio.brivolio.core.di

import android.content.SharedPreferences
import com.brivolio.brivolio.core.cache.LocalCacheManager
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object LocalCacheManagerDefinition : Function2<Scope, DefinitionParameters, LocalCacheManager> {
    /**
     * A SharedPreferences definition must be resolvable here; that type is also injected into
     * AuthInfoProvider and RecentKeywordSearchesProvider.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): LocalCacheManager =
            LocalCacheManager.instance(scope.get<SharedPreferences>())
}
