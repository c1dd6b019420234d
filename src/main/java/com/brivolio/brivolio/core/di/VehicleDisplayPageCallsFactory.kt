/*
 * Provides VehicleDisplayPageCalls to Koin: the scope supplies a RestClient selected by string
 * qualifier, and that client creates the service from the interface class.
 */
package com.brivolio.brivolio.core.di

import com.brivolio.brivolio.core.network.restClients.RestClient
import com.brivolio.brivolio.core.network.restClients.RestClientType
import com.brivolio.brivolio.features.vehicleDisplayPage.service.VehicleDisplayPageCalls

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.StringQualifier
import org.koin.core.scope.Scope

/**
 * Koin definition producing VehicleDisplayPageCalls from the BrivolioRestClient-qualified
 * RestClient, with whatever headers it currently carries.
 */
internal object VehicleDisplayPageCallsFactory :
    Function2<Scope, DefinitionParameters, VehicleDisplayPageCalls> {
    /**
     * Although the parameters are split over several lines, the chain is still the expression
     * body; its type comes from createService, and an unmatched qualifier makes Koin's get throw
     * before any service is made.
     */
    override fun invoke(
        scope: Scope,
        params: DefinitionParameters
    ) = scope
        .get<RestClient>(qualifier = StringQualifier(RestClientType.BrivolioRestClient.type))
        .createService(VehicleDisplayPageCalls::class.java)
}
