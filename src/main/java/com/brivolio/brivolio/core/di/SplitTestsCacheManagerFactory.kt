/*
 * Builds a SplitTestsCacheManager for Koin from SharedPreferences and LocalCacheManagerInterface,
 * both resolved from the given scope; resolution throws if either bean is missing.
 */
package com.brivolio.brivolio.core.di

import android.content.SharedPreferences
import com.brivolio.brivolio.core.cache.LocalCacheManagerInterface
import com.brivolio.brivolio.core.cache.SplitTestsCacheManager
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object SplitTestsCacheManagerFactory : Function2<Scope, DefinitionParameters, SplitTestsCacheManager> {
    override fun invoke(scope: Scope, it: DefinitionParameters): SplitTestsCacheManager {
        val preferences: SharedPreferences = scope.get()
        // This is resolved after the preferences, so a missing preferences bean fails first.
        val lcmi: LocalCacheManagerInterface = scope.get()
        return SplitTestsCacheManager(preferences, lcmi)
    }
}
