/*
 * Resolves AuthSearchResultsCalls for Koin by fetching the RestClient registered under a string
 * qualifier and having it build the service from the interface's Java class.
 */
package com.brivolio.brivolio.core.di

import com.brivolio.brivolio.core.network.restClients.RestClient
import com.brivolio.brivolio.core.network.restClients.RestClientType
import com.brivolio.brivolio.features.searchResultsPage.service.AuthSearchResultsCalls

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.StringQualifier
import org.koin.core.scope.Scope

/**
 * Koin definition producing AuthSearchResultsCalls from the same BrivolioRestClient qualifier as
 * SearchResultsCalls, not the proxy client.
 */
internal object AuthSearchResultsCallsFactory :
    Function2<Scope, DefinitionParameters, AuthSearchResultsCalls> {
    /**
     * The return type is inferred from createService, so it must yield AuthSearchResultsCalls to
     * fit the Function2 result type; if no RestClient matches the qualifier, Koin's get throws.
     */
    override fun invoke(scope: Scope, params: DefinitionParameters) =
        scope.get<RestClient>(qualifier = StringQualifier(RestClientType.BrivolioRestClient.type))
            .createService(AuthSearchResultsCalls::class.java)
}
