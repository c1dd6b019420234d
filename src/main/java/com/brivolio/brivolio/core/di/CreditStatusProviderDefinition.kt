/*
 * Koin definition function that builds a CreditStatusProvider from SharedPreferences and
 * LocalCacheManagerInterface, both looked up in the scope. It ignores the definition parameters.
 */
package com.brivolio.brivolio.core.di

import android.content.SharedPreferences

import com.brivolio.brivolio.core.cache.CreditStatusProvider
import com.brivolio.brivolio.core.cache.LocalCacheManagerInterface

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal class CreditStatusProviderDefinition : Function2<Scope, DefinitionParameters, CreditStatusProvider> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): CreditStatusProvider {
        // The lookups run on every invoke, and each call constructs a separate provider.
        val preferences = scope.get<SharedPreferences>()
        val lcmi = scope.get<LocalCacheManagerInterface>()
        return CreditStatusProvider(preferences, lcmi)
    }
}
