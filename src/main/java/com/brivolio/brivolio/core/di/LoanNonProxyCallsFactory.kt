/*
 * Builds LoanNonProxyCalls for Koin in three steps: it resolves the qualified RestClient, replaces
 * that client's headers, then creates the service from the interface class on the same client
 * object.
 */
package com.brivolio.brivolio.core.di

import com.brivolio.brivolio.core.dataHolder.BrivolioHttpHeader
import com.brivolio.brivolio.core.network.restClients.RestClient
import com.brivolio.brivolio.core.network.restClients.RestClientType
import com.brivolio.brivolio.features.loan.service.LoanNonProxyCalls

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.StringQualifier
import org.koin.core.scope.Scope

/**
 * Builds LoanNonProxyCalls from the BrivolioRestClient-qualified RestClient.
 */
internal object LoanNonProxyCallsFactory :
    Function2<Scope, DefinitionParameters, LoanNonProxyCalls> {
    /**
     * apply returns its receiver, so createService runs only after changeHeaders has finished; the
     * change is made on the object the scope returned, since apply makes no copy.
     */
    override fun invoke(scope: Scope, params: DefinitionParameters) =
        scope.get<RestClient>(qualifier = StringQualifier(RestClientType.BrivolioRestClient.type))
            // switch the client to the minimal header set before creating the service
            .apply { changeHeaders(BrivolioHttpHeader.minimalHeaders) }
            .createService(LoanNonProxyCalls::class.java)
}
