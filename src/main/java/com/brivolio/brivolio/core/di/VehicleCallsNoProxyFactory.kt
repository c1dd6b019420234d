/*
 * Builds VehicleCallsNoProxy for Koin by resolving the qualified RestClient, switching its
 * headers, and then creating the service on that same client object.
 */
package com.brivolio.brivolio.core.di

import com.brivolio.brivolio.core.dataHolder.BrivolioHttpHeader
import com.brivolio.brivolio.core.network.restClients.RestClient
import com.brivolio.brivolio.core.network.restClients.RestClientType
import com.brivolio.brivolio.features.main.service.VehicleCallsNoProxy

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.StringQualifier
import org.koin.core.scope.Scope

/**
 * Builds VehicleCallsNoProxy from the BrivolioRestClient-qualified RestClient.
 */
internal object VehicleCallsNoProxyFactory :
    Function2<Scope, DefinitionParameters, VehicleCallsNoProxy> {
    /**
     * This follows the same order as LoanNonProxyCallsFactory: apply hands back its receiver, so
     * createService is reached only after changeHeaders, and the header change lands on the
     * instance the scope returned.
     */
    override fun invoke(scope: Scope, params: DefinitionParameters) =
        scope.get<RestClient>(qualifier = StringQualifier(RestClientType.BrivolioRestClient.type))
            // switch the client to the minimal header set before creating the service
            .apply { changeHeaders(BrivolioHttpHeader.minimalHeaders) }
            .createService(VehicleCallsNoProxy::class.java)
}
