/*
 * Same body as CMSAppInfoProviderDefinition: it takes SharedPreferences from the Koin scope and
 * returns whatever CMSAppInfoProvider.instance gives for them. The definition parameters are
 * unused.
 */
package com.brivolio.brivolio.core.di

import android.content.SharedPreferences

import com.brivolio.brivolio.features.cms.cache.CMSAppInfoProvider

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal class CMSAppInfoProviderDefinition2 : Function2<Scope, DefinitionParameters, CMSAppInfoProvider> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): CMSAppInfoProvider {
        val preferences = scope.get<SharedPreferences>()
        return CMSAppInfoProvider.instance(preferences)
    }
}
