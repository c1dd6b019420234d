/*
 * Builds a LogInAppLaunchManager for Koin by resolving SharedPreferences from the calling scope
 * and passing it to the constructor; the definition parameters are ignored.
 */
package com.brivolio.brivolio.core.di

import android.content.SharedPreferences
import com.brivolio.brivolio.core.cache.LogInAppLaunchManager
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object LogInAppLaunchManagerFactory : Function2<Scope, DefinitionParameters, LogInAppLaunchManager> {
    override fun invoke(scope: Scope, it: DefinitionParameters): LogInAppLaunchManager {
        val preferences: SharedPreferences = scope.get()
        return LogInAppLaunchManager(preferences)
    }
}
