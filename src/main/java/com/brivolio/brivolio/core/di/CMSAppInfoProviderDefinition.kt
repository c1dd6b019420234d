/*
 * Koin definition function that takes SharedPreferences from the scope and passes them to
 * CMSAppInfoProvider.instance instead of a constructor. The definition parameters are unused.
 */
package com.brivolio.brivolio.core.di

import android.content.SharedPreferences

import com.brivolio.brivolio.features.cms.cache.CMSAppInfoProvider

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal class CMSAppInfoProviderDefinition : Function2<Scope, DefinitionParameters, CMSAppInfoProvider> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): CMSAppInfoProvider {
        val preferences = scope.get<SharedPreferences>()
        return CMSAppInfoProvider.instance(preferences)
    }
}
