/*
 * Gives Koin a FavoriteCalls instance, built by the RestClient that the scope resolves for a
 * string qualifier.
 */
package com.brivolio.brivolio.core.di

import com.brivolio.brivolio.core.network.restClients.RestClient
import com.brivolio.brivolio.core.network.restClients.RestClientType
import com.brivolio.brivolio.features.favorite.service.FavoriteCalls

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.StringQualifier
import org.koin.core.scope.Scope

/**
 * Koin definition producing FavoriteCalls from the BrivolioRestClient-qualified RestClient.
 */
internal object FavoriteCallsFactory :
    Function2<Scope, DefinitionParameters, FavoriteCalls> {
    /**
     * The body is a single expression: the lookup-and-createService chain is the return value,
     * typed by what createService returns for FavoriteCalls::class.java, and an unregistered
     * qualifier makes the lookup throw.
     */
    override fun invoke(scope: Scope, params: DefinitionParameters) =
        scope.get<RestClient>(qualifier = StringQualifier(RestClientType.BrivolioRestClient.type)).createService(
            FavoriteCalls::class.java
        )
}
