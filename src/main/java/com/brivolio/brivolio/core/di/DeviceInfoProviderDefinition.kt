/*
 * Koin definition function that builds a DeviceInfoProvider from the Context in the scope. It
 * needs no SharedPreferences or cache manager, and it does not read the parameters.
 */
package com.brivolio.brivolio.core.di

import android.content.Context

import com.brivolio.brivolio.core.cache.DeviceInfoProvider

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal class DeviceInfoProviderDefinition : Function2<Scope, DefinitionParameters, DeviceInfoProvider> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): DeviceInfoProvider {
        val context = scope.get<Context>()
        return DeviceInfoProvider(context)
    }
}
