/*
 * Builds an STCInfoManager for Koin from the SharedPreferences resolved in the given scope; the
 * definition parameters play no part.
 */
package com.brivolio.brivolio.core.di

import android.content.SharedPreferences
import com.brivolio.brivolio.core.cache.STCInfoManager
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object STCInfoManagerFactory : Function2<Scope, DefinitionParameters, STCInfoManager> {
    override fun invoke(scope: Scope, it: DefinitionParameters): STCInfoManager {
        val preferences: SharedPreferences = scope.get()
        return STCInfoManager(preferences)
    }
}
