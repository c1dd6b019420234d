/*
 * Turns a Koin scope into a DeliveryStatusCallsNoProxy by resolving the qualified RestClient and
 * calling createService with the interface class.
 */
package com.brivolio.brivolio.core.di

import com.brivolio.brivolio.core.network.restClients.RestClient
import com.brivolio.brivolio.core.network.restClients.RestClientType
import com.brivolio.brivolio.features.mycars.deliveryStatus.service.DeliveryStatusCallsNoProxy

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.StringQualifier
import org.koin.core.scope.Scope

/**
 * Koin definition producing DeliveryStatusCallsNoProxy from the BrivolioRestClient-qualified
 * RestClient; unlike some other NoProxy factories, headers are not switched.
 */
internal object DeliveryStatusCallsNoProxyFactory :
    Function2<Scope, DefinitionParameters, DeliveryStatusCallsNoProxy> {
    /**
     * The client is looked up again on every invocation, so the service is built from whatever
     * RestClient instance the scope returns at that moment, with the headers it currently holds.
     */
    override fun invoke(scope: Scope, params: DefinitionParameters) =
        scope.get<RestClient>(qualifier = StringQualifier(RestClientType.BrivolioRestClient.type))
            .createService(DeliveryStatusCallsNoProxy::class.java)
}
