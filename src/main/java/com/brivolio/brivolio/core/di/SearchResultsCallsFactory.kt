/*
 * Provides SearchResultsCalls to Koin by looking up the qualified RestClient in the scope and
 * having it create the service for the interface class.
 */
package com.brivolio.brivolio.core.di

import com.brivolio.brivolio.core.network.restClients.RestClient
import com.brivolio.brivolio.core.network.restClients.RestClientType
import com.brivolio.brivolio.features.searchResultsPage.service.SearchResultsCalls

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.StringQualifier
import org.koin.core.scope.Scope

/**
 * Koin definition producing SearchResultsCalls from the BrivolioRestClient-qualified RestClient.
 */
internal object SearchResultsCallsFactory :
    Function2<Scope, DefinitionParameters, SearchResultsCalls> {
    /**
     * This factory uses the same qualifier as AuthSearchResultsCallsFactory, so both services come
     * from the client registered under that one string; headers are not touched here.
     */
    override fun invoke(scope: Scope, params: DefinitionParameters) =
        scope.get<RestClient>(qualifier = StringQualifier(RestClientType.BrivolioRestClient.type))
            .createService(SearchResultsCalls::class.java)
}
