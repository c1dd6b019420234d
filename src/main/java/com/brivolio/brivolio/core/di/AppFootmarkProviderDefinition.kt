/*
 * Koin definition function that assembles an AppFootmarkProvider from two dependencies looked up
 * in the given scope, and never reads the parameters argument.
 */
package com.brivolio.brivolio.core.di

import android.content.SharedPreferences

import com.brivolio.brivolio.core.cache.AppFootmarkProvider
import com.brivolio.brivolio.core.cache.LocalCacheManagerInterface

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal class AppFootmarkProviderDefinition : Function2<Scope, DefinitionParameters, AppFootmarkProvider> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): AppFootmarkProvider {
        // Both lookups must succeed in this scope before construction. Each call of invoke builds
        // a new provider.
        val preferences = scope.get<SharedPreferences>()
        val lcmi = scope.get<LocalCacheManagerInterface>()
        return AppFootmarkProvider(preferences, lcmi)
    }

}
