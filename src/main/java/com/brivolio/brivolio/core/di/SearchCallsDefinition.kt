/*
 * Builds SearchCalls from the RestClient that the resolving Koin scope holds under the Brivolio
 * client-type qualifier, passing no parameters onward and ignoring those it receives.
 */
package com.brivolio.brivolio.core.di

import com.brivolio.brivolio.core.network.restClients.RestClient
import com.brivolio.brivolio.core.network.restClients.RestClientType
import com.brivolio.brivolio.features.keywordsSearch.service.SearchCalls
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier
import org.koin.core.qualifier.StringQualifier
import org.koin.core.scope.Scope

/**
 * Koin definition that builds SearchCalls on the Brivolio RestClient.
 */
internal object SearchCallsDefinition : (Scope, DefinitionParameters) -> SearchCalls {
    override fun invoke(
        defScope: Scope,
        definitionParameters: DefinitionParameters
    ): SearchCalls {
        val qualifier: Qualifier = StringQualifier(RestClientType.BrivolioRestClient.type)
        // Resolution throws if no RestClient is registered under this qualifier, so SearchCalls
        // cannot be created without it.
        return defScope.get<RestClient>(RestClient::class, qualifier, null)
            .createService(SearchCalls::class.java)
    }
}
