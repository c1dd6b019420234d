/*
 * Provides MyCarsCalls to Koin: the resolving scope hands over a RestClient chosen by string
 * qualifier, and that client then creates the service implementation.
 */
package com.brivolio.brivolio.core.di

import com.brivolio.brivolio.core.network.restClients.RestClient
import com.brivolio.brivolio.core.network.restClients.RestClientType
import com.brivolio.brivolio.features.mycars.ownedCars.service.MyCarsCalls

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.StringQualifier
import org.koin.core.scope.Scope

/**
 * Koin definition producing MyCarsCalls from the RestClient qualified as BrivolioRestClient, not
 * the proxy client.
 */
internal object MyCarsCallsFactory :
    Function2<Scope, DefinitionParameters, MyCarsCalls> {
    /**
     * No header change happens here, so the service is created with whatever headers the client
     * holds; Koin's get throws if no definition matches the qualifier.
     */
    override fun invoke(scope: Scope, params: DefinitionParameters) =
        scope.get<RestClient>(qualifier = StringQualifier(RestClientType.BrivolioRestClient.type)).createService(
            MyCarsCalls::class.java
        )
}
