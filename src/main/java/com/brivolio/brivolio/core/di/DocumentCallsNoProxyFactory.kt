package com.brivolio.brivolio.core.di

import com.brivolio.brivolio.core.network.restClients.RestClient
import com.brivolio.brivolio.core.network.restClients.RestClientType
import com.brivolio.brivolio.features.documentSign.service.DocumentCallsNoProxy

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.StringQualifier
import org.koin.core.scope.Scope

/**
 * Koin definition producing DocumentCallsNoProxy from the BrivolioRestClient-qualified RestClient,
 * keeping its current headers rather than the minimal set.
 */
internal object DocumentCallsNoProxyFactory :
    Function2<Scope, DefinitionParameters, DocumentCallsNoProxy> {
    override fun invoke(scope: Scope, params: DefinitionParameters) =
        scope.get<RestClient>(qualifier = StringQualifier(RestClientType.BrivolioRestClient.type))
            .createService(DocumentCallsNoProxy::class.java)
}
