/*
 * Same body as UserPreferenceFiltersManagerDefinition: it takes SharedPreferences and
 * LocalCacheManagerInterface from the Koin scope and passes both to
 * UserPreferenceFiltersManager.instance. The definition parameters are unused.
 */
package com.brivolio.brivolio.core.di

import android.content.SharedPreferences

import com.brivolio.brivolio.core.cache.LocalCacheManagerInterface
import com.brivolio.brivolio.core.cache.UserPreferenceFiltersManager

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal class UserPreferenceFiltersManagerDefinition2 : Function2<Scope, DefinitionParameters, UserPreferenceFiltersManager> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): UserPreferenceFiltersManager {
        val preferences = scope.get<SharedPreferences>()
        val lcmi = scope.get<LocalCacheManagerInterface>()
        // The returned object is whatever instance yields, so whether calls return the same object
        // depends on that factory.
        return UserPreferenceFiltersManager.instance(preferences, lcmi)
    }

}
