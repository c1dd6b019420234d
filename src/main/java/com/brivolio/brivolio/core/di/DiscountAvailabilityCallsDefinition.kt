/*
 * Builds the DiscountAvailabilityCalls service from the RestClient registered under the
 * BrivolioRestClient qualifier, leaving that client's headers and timeout as they are.
 */
package com.brivolio.brivolio.core.di

import com.brivolio.brivolio.core.network.restClients.RestClient
import com.brivolio.brivolio.core.network.restClients.RestClientType
import com.brivolio.brivolio.features.config.DiscountAvailabilityCalls
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.StringQualifier
import org.koin.core.scope.Scope

/**
 * Holds no state; its behaviour comes from the client it fetches on each invoke.
 */
internal object DiscountAvailabilityCallsDefinition : (Scope, DefinitionParameters) -> DiscountAvailabilityCalls {

	override fun invoke(scope: Scope, parameters: DefinitionParameters): DiscountAvailabilityCalls {
		val client = scope.get<RestClient>(StringQualifier(RestClientType.BrivolioRestClient.type))
		return client.createService(DiscountAvailabilityCalls::class.java)
	}
}
