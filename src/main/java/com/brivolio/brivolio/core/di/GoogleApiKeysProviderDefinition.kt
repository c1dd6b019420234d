/*
 * Koin definition function that returns the GoogleApiKeysProvider object itself. Every call yields
 * the same Kotlin object instead of a new instance.
 */
package com.brivolio.brivolio.core.di

import com.brivolio.brivolio.core.cache.GoogleApiKeysProvider

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal class GoogleApiKeysProviderDefinition : Function2<Scope, DefinitionParameters, GoogleApiKeysProvider> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): GoogleApiKeysProvider {
        return GoogleApiKeysProvider
    }

}
