/*
 * Supplies TransitCalls to Koin: the scope resolves a RestClient by string qualifier, and that
 * client creates the service implementation from the interface class.
 */
package com.brivolio.brivolio.core.di

import com.brivolio.brivolio.core.network.restClients.RestClient
import com.brivolio.brivolio.core.network.restClients.RestClientType
import com.brivolio.brivolio.features.tracker.service.TransitCalls

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.StringQualifier
import org.koin.core.scope.Scope

/**
 * Koin definition producing TransitCalls; it uses the BrivolioProxyRestClient qualifier, unlike the
 * BrivolioRestClient-based factories.
 */
internal object TransitCallsFactory :
    Function2<Scope, DefinitionParameters, TransitCalls> {
    /**
     * The qualifier is built from RestClientType's type string on each call; if no RestClient is
     * registered under that string, Koin's get throws and no service is produced.
     */
    override fun invoke(scope: Scope, params: DefinitionParameters) =
        scope.get<RestClient>(qualifier = StringQualifier(RestClientType.BrivolioProxyRestClient.type)).createService(
            TransitCalls::class.java
        )
}
