/*
 * Builds an AppRatingInfoManager for Koin from two beans resolved in the given scope,
 * SharedPreferences and LocalCacheManagerInterface, and ignores the definition parameters.
 */
package com.brivolio.brivolio.core.di

import android.content.SharedPreferences
import com.brivolio.brivolio.core.cache.AppRatingInfoManager
import com.brivolio.brivolio.core.cache.LocalCacheManagerInterface
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object AppRatingInfoManagerFactory : Function2<Scope, DefinitionParameters, AppRatingInfoManager> {
    override fun invoke(scope: Scope, it: DefinitionParameters): AppRatingInfoManager {
        val preferences: SharedPreferences = scope.get()
        val lcmi: LocalCacheManagerInterface = scope.get()
        // The argument order matches the constructor: preferences first, then the local cache
        // manager.
        return AppRatingInfoManager(preferences, lcmi)
    }
}
