/*
 * Provides DocumentCalls to Koin: the scope supplies a RestClient chosen by qualifier, and that
 * client creates the service implementation from the interface class.
 */
package com.brivolio.brivolio.core.di

import com.brivolio.brivolio.core.network.restClients.RestClient
import com.brivolio.brivolio.core.network.restClients.RestClientType
import com.brivolio.brivolio.features.documentSign.service.DocumentCalls

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.StringQualifier
import org.koin.core.scope.Scope

/**
 * Koin definition producing DocumentCalls through the BrivolioProxyRestClient; DocumentCallsNoProxy
 * uses the BrivolioRestClient instead.
 */
internal object DocumentCallsFactory :
    Function2<Scope, DefinitionParameters, DocumentCalls> {
    /**
     * The qualifier is a StringQualifier built from RestClientType's type string, so it must equal
     * the string used when the RestClient was registered, or the lookup throws.
     */
    override fun invoke(scope: Scope, params: DefinitionParameters) =
        scope.get<RestClient>(qualifier = StringQualifier(RestClientType.BrivolioProxyRestClient.type))
            .createService(DocumentCalls::class.java)
}
