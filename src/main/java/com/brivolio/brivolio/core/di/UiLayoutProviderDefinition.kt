/*
 * Koin definition function that constructs a UiLayoutProvider without any dependencies. It touches
 * neither the scope nor the definition parameters.
 */
package com.brivolio.brivolio.core.di

import com.brivolio.brivolio.core.cache.UiLayoutProvider

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal class UiLayoutProviderDefinition : Function2<Scope, DefinitionParameters, UiLayoutProvider> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): UiLayoutProvider {
        return UiLayoutProvider()
    }

}
