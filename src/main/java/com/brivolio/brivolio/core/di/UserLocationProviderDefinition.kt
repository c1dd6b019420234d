/*
 * Koin definition function that builds a UserLocationProvider from the scope's SharedPreferences
 * and LocalCacheManagerInterface, passing them by position in that order.
 */
package com.brivolio.brivolio.core.di

import android.content.SharedPreferences

import com.brivolio.brivolio.core.cache.LocalCacheManagerInterface
import com.brivolio.brivolio.core.cache.UserLocationProvider

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal class UserLocationProviderDefinition : Function2<Scope, DefinitionParameters, UserLocationProvider> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): UserLocationProvider {
        // If a lookup cannot be satisfied, the call fails here, before any provider is
        // constructed.
        val preferences = scope.get<SharedPreferences>()
        val lcmi = scope.get<LocalCacheManagerInterface>()
        return UserLocationProvider(preferences, lcmi)
    }

}
