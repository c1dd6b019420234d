package com.brivolio.brivolio.core.di

import com.brivolio.brivolio.core.network.restClients.RestClient
import com.brivolio.brivolio.core.network.restClients.RestClientFactory
import com.brivolio.brivolio.core.network.restClients.RestClientType
import okhttp3.Authenticator
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Same as BrivolioRestClientDefinition but passes BrivolioProxyRestClient. It still needs an
 * Authenticator resolvable from this scope.
 */
internal object BrivolioProxyRestClientDefinition : Function2<Scope, DefinitionParameters, RestClient> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): RestClient =
            RestClientFactory.createBrivolioRestClient(RestClientType.BrivolioProxyRestClient, scope.get<Authenticator>())
}
