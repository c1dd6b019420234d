/*
 * Supplies Koin with an auth RestClient pointed at the environment's baseUrl.
 */
package com.brivolio.brivolio.core.di

import com.brivolio.brivolio.ConsumerApplication
import com.brivolio.brivolio.core.network.restClients.RestClient
import com.brivolio.brivolio.core.network.restClients.RestClientFactory
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object AuthRestClientDefinition : Function2<Scope, DefinitionParameters, RestClient> {
    /**
     * ConsumerApplication.environment is read at call time, so the URL comes from whatever
     * environment is set then; nothing is resolved from the scope.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): RestClient =
            RestClientFactory.createAuthRestClient(ConsumerApplication.environment.baseUrl)
}
