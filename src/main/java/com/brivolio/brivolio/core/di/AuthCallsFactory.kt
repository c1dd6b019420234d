/*
 * Supplies Koin with an AuthCalls instance: the resolving scope looks up a RestClient by a string
 * qualifier, and that client creates the service from the interface class.
 */
package com.brivolio.brivolio.core.di

import com.brivolio.brivolio.core.network.restClients.RestClient
import com.brivolio.brivolio.core.network.restClients.RestClientType
import com.brivolio.brivolio.features.account.services.AuthCalls

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.StringQualifier
import org.koin.core.scope.Scope

/**
 * Koin definition producing AuthCalls from the RestClient registered under the
 * BrivolioProxyRestClient qualifier.
 */
internal object AuthCallsFactory :
    Function2<Scope, DefinitionParameters, AuthCalls> {
    /**
     * The qualifier wraps the type string from RestClientType, so it must match the string the
     * RestClient was registered with, or Koin's get throws and no service is built.
     */
    override fun invoke(scope: Scope, params: DefinitionParameters) =
        scope.get<RestClient>(qualifier = StringQualifier(RestClientType.BrivolioProxyRestClient.type)).createService(
            AuthCalls::class.java
        )
}
