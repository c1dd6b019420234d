package com.brivolio.brivolio.core.di

import com.brivolio.brivolio.core.network.restClients.RestClient
import com.brivolio.brivolio.core.network.restClients.RestClientFactory
import com.brivolio.brivolio.core.network.restClients.RestClientType
import okhttp3.Authenticator
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Resolves the Authenticator from this scope. If no Authenticator definition is reachable,
 * resolution throws. Uses the BrivolioRestClient type.
 */
internal object BrivolioRestClientDefinition : Function2<Scope, DefinitionParameters, RestClient> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): RestClient =
            RestClientFactory.createBrivolioRestClient(RestClientType.BrivolioRestClient, scope.get<Authenticator>())
}
