/*
 * Builds an AuthInfoProvider for Koin from two dependencies resolved in the calling scope.
 */
package com.brivolio.brivolio.core.di

import android.content.SharedPreferences
import com.brivolio.brivolio.core.cache.AuthInfoProvider
import com.brivolio.brivolio.core.cache.LocalCacheManagerInterface
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object AuthInfoProviderDefinition : Function2<Scope, DefinitionParameters, AuthInfoProvider> {
    /**
     * Both SharedPreferences and LocalCacheManagerInterface must be resolvable from this scope, or
     * resolution fails; the definition parameters are ignored.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): AuthInfoProvider =
            AuthInfoProvider(
                    scope.get<SharedPreferences>(),
                    scope.get<LocalCacheManagerInterface>()
            )
}
