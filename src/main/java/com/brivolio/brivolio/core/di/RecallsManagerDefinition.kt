/*
 * Koin definition function that creates a RecallsManager from SharedPreferences and
 * LocalCacheManagerInterface looked up in the scope. Each invoke constructs a new manager and
 * ignores the parameters.
 */
package com.brivolio.brivolio.core.di

import android.content.SharedPreferences

import com.brivolio.brivolio.core.cache.LocalCacheManagerInterface
import com.brivolio.brivolio.core.cache.RecallsManager

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal class RecallsManagerDefinition : Function2<Scope, DefinitionParameters, RecallsManager> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): RecallsManager {
        val preferences = scope.get<SharedPreferences>()
        val lcmi = scope.get<LocalCacheManagerInterface>()
        return RecallsManager(preferences, lcmi)
    }

}
