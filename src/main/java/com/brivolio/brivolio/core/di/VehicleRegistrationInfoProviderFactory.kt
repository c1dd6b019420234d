/*
 * Builds a VehicleRegistrationInfoProvider for Koin by resolving SharedPreferences and
 * LocalCacheManagerInterface from the given scope and passing them, in that order, to the
 * constructor.
 */
package com.brivolio.brivolio.core.di

import android.content.SharedPreferences
import com.brivolio.brivolio.core.cache.LocalCacheManagerInterface
import com.brivolio.brivolio.core.cache.VehicleRegistrationInfoProvider
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object VehicleRegistrationInfoProviderFactory : Function2<Scope, DefinitionParameters, VehicleRegistrationInfoProvider> {
    /**
     * The definition parameters are unused; only the scope supplies dependencies.
     */
    override fun invoke(scope: Scope, it: DefinitionParameters): VehicleRegistrationInfoProvider {
        val preferences: SharedPreferences = scope.get()
        val lcmi: LocalCacheManagerInterface = scope.get()
        return VehicleRegistrationInfoProvider(preferences, lcmi)
    }
}
