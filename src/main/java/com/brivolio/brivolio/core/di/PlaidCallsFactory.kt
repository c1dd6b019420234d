/*
 * Supplies PlaidCalls to Koin by resolving a RestClient through a string qualifier taken from
 * RestClientType and asking that client for the service.
 */
package com.brivolio.brivolio.core.di

import com.brivolio.brivolio.core.network.restClients.RestClient
import com.brivolio.brivolio.core.network.restClients.RestClientType
import com.brivolio.brivolio.features.documentSign.service.PlaidCalls

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.StringQualifier
import org.koin.core.scope.Scope

/**
 * Koin definition producing PlaidCalls from the BrivolioRestClient-qualified RestClient, without
 * changing its headers.
 */
internal object PlaidCallsFactory :
    Function2<Scope, DefinitionParameters, PlaidCalls> {
    /**
     * The return type is inferred from createService with PlaidCalls::class.java and must match
     * the Function2 result; the lookup fails with an exception if the qualifier has no definition.
     */
    override fun invoke(scope: Scope, params: DefinitionParameters) =
        scope.get<RestClient>(qualifier = StringQualifier(RestClientType.BrivolioRestClient.type))
            .createService(PlaidCalls::class.java)
}
