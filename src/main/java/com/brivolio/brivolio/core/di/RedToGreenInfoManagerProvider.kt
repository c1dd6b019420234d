/*
 * Koin definition function that wraps a scope-provided SharedPreferences in a new
 * RedToGreenInfoManager.
 */
package com.brivolio.brivolio.core.di

import android.content.SharedPreferences
import com.brivolio.brivolio.core.cache.RedToGreenInfoManager
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object RedToGreenInfoManagerProvider : ((Scope, DefinitionParameters) -> RedToGreenInfoManager) {
    override fun invoke(scope: Scope, parameters: DefinitionParameters) : RedToGreenInfoManager {
        // No qualifier is given, so resolution needs an unqualified SharedPreferences definition
        // visible to this scope.
        val sharedPreferences: SharedPreferences = scope.get()
        return RedToGreenInfoManager(sharedPreferences)
    }
}
