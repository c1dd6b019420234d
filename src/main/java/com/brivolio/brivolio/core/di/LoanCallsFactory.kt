/*
 * Supplies LoanCalls to Koin by fetching the qualified RestClient from the scope and letting it
 * create the service from the interface class.
 */
package com.brivolio.brivolio.core.di

import com.brivolio.brivolio.core.network.restClients.RestClient
import com.brivolio.brivolio.core.network.restClients.RestClientType
import com.brivolio.brivolio.features.loan.service.LoanCalls

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.StringQualifier
import org.koin.core.scope.Scope

/**
 * Koin definition producing LoanCalls through the BrivolioProxyRestClient; LoanNonProxyCalls uses
 * the BrivolioRestClient instead.
 */
internal object LoanCallsFactory : Function2<Scope, DefinitionParameters, LoanCalls> {
    /**
     * Headers stay as the client already holds them, unlike in LoanNonProxyCallsFactory; the
     * qualifier string must equal the one the RestClient was registered under.
     */
    override fun invoke(scope: Scope, params: DefinitionParameters) =
        scope.get<RestClient>(qualifier = StringQualifier(RestClientType.BrivolioProxyRestClient.type))
            .createService(LoanCalls::class.java)
}
