/*
 * Koin definition function that takes SharedPreferences and LocalCacheManagerInterface from the
 * scope. It gets a UserPreferenceFiltersManager through its instance factory instead of a
 * constructor.
 */
package com.brivolio.brivolio.core.di

import android.content.SharedPreferences

import com.brivolio.brivolio.core.cache.LocalCacheManagerInterface
import com.brivolio.brivolio.core.cache.UserPreferenceFiltersManager

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal class UserPreferenceFiltersManagerDefinition : Function2<Scope, DefinitionParameters, UserPreferenceFiltersManager> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): UserPreferenceFiltersManager {
        val preferences = scope.get<SharedPreferences>()
        val lcmi = scope.get<LocalCacheManagerInterface>()
        // UserPreferenceFiltersManager.instance decides whether repeated calls share one manager.
        // This definition does not decide that.
        return UserPreferenceFiltersManager.instance(preferences, lcmi)
    }

}
