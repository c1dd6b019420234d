/*
 * Koin definition function that constructs a DiscountInfoProvider with no dependencies. It reads
 * neither the scope nor the definition parameters.
 */
package com.brivolio.brivolio.core.di

import com.brivolio.brivolio.core.cache.DiscountInfoProvider

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal class DiscountInfoProviderDefinition : Function2<Scope, DefinitionParameters, DiscountInfoProvider> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): DiscountInfoProvider {
        return DiscountInfoProvider()
    }

}
