/*
 * Supplies Koin with a FinanceFilterProvider whose only dependency, SharedPreferences, comes from
 * the scope the definition is resolved in.
 */
package com.brivolio.brivolio.core.di

import android.content.SharedPreferences
import com.brivolio.brivolio.core.cache.FinanceFilterProvider
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Factory that describes [FinanceFilterProvider] bean construction.
 */
object FinanceFilterProviderFactory : Function2<Scope, DefinitionParameters, FinanceFilterProvider> {
    override fun invoke(scope: Scope, it: DefinitionParameters): FinanceFilterProvider {
        // Resolution throws if the scope holds no SharedPreferences bean; the definition
        // parameters are never read.
        val preferences: SharedPreferences = scope.get()
        return FinanceFilterProvider(preferences)
    }
}
