/*
 * Registers a CredentialsProvider built with its no-argument constructor.
 */
package com.brivolio.brivolio.core.di

import com.brivolio.brivolio.core.cache.CredentialsProvider
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object CredentialsProviderDefinition : Function2<Scope, DefinitionParameters, CredentialsProvider> {
    /**
     * Each invocation calls the constructor, so whether resolutions share one provider depends on
     * how this definition is registered in Koin.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): CredentialsProvider =
            CredentialsProvider()
}
