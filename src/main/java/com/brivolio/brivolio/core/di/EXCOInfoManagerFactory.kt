/*
 * Builds an EXCOInfoManager for Koin by resolving SharedPreferences from the given scope and
 * passing it as the only constructor argument; the definition parameters are unused.
 */
package com.brivolio.brivolio.core.di

import android.content.SharedPreferences
import com.brivolio.brivolio.features.expressCheckout.EXCOInfoManager
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object EXCOInfoManagerFactory : Function2<Scope, DefinitionParameters, EXCOInfoManager> {
    override fun invoke(scope: Scope, it: DefinitionParameters): EXCOInfoManager {
        val preferences: SharedPreferences = scope.get()
        return EXCOInfoManager(preferences)
    }
}
