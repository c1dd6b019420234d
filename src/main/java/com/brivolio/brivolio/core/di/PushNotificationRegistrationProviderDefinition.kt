/*
 * Koin definition function that produces a PushNotificationRegistrationProvider. It passes the
 * scope's SharedPreferences and LocalCacheManagerInterface to the constructor in that order and
 * never reads the definition parameters.
 */
package com.brivolio.brivolio.core.di

import android.content.SharedPreferences

import com.brivolio.brivolio.core.cache.LocalCacheManagerInterface
import com.brivolio.brivolio.core.cache.PushNotificationRegistrationProvider

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal class PushNotificationRegistrationProviderDefinition : Function2<Scope, DefinitionParameters, PushNotificationRegistrationProvider> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): PushNotificationRegistrationProvider {
        // The lookups happen on each invoke, so the provider gets whatever instances the scope
        // holds at that call.
        val preferences = scope.get<SharedPreferences>()
        val lcmi = scope.get<LocalCacheManagerInterface>()
        return PushNotificationRegistrationProvider(preferences, lcmi)
    }
}
