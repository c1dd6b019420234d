/*
 * Supplies Koin with an auth RestClient like AuthRestClientDefinition, but built against
 * baseUrlNoProxy.
 */
package com.brivolio.brivolio.core.di

import com.brivolio.brivolio.ConsumerApplication
import com.brivolio.brivolio.core.network.restClients.RestClient
import com.brivolio.brivolio.core.network.restClients.RestClientFactory
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object AuthRestClientNoProxyDefinition : Function2<Scope, DefinitionParameters, RestClient> {
    /**
     * The URL comes from ConsumerApplication.environment at call time; scope and parameters are
     * not used.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): RestClient =
            RestClientFactory.createAuthRestClient(ConsumerApplication.environment.baseUrlNoProxy)
}
