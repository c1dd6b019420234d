/*
 * Builds a FeatureIntroManager for Koin from the SharedPreferences bean in the given scope; if the
 * scope has no such bean, resolution throws and nothing is built.
 */
package com.brivolio.brivolio.core.di

import android.content.SharedPreferences
import com.brivolio.brivolio.core.cache.FeatureIntroManager
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object FeatureIntroManagerFactory : Function2<Scope, DefinitionParameters, FeatureIntroManager> {
    override fun invoke(scope: Scope, it: DefinitionParameters): FeatureIntroManager {
        val preferences: SharedPreferences = scope.get()
        return FeatureIntroManager(preferences)
    }
}
