package com.brivolio.brivolio.core.di

import com.brivolio.brivolio.core.network.restClients.RestClient
import com.brivolio.brivolio.core.network.restClients.RestClientType
import com.brivolio.brivolio.features.explore.location.services.UpdateLocationCalls
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.StringQualifier
import org.koin.core.scope.Scope

internal object UpdateLocationCallsDefinition : (Scope, DefinitionParameters) -> UpdateLocationCalls {

	override fun invoke(scope: Scope, parameters: DefinitionParameters): UpdateLocationCalls {
		// Resolved by qualifier, so it throws on first injection if no RestClient is registered
		// under the BrivolioRestClient type string.
		val client = scope.get<RestClient>(StringQualifier(RestClientType.BrivolioRestClient.type))
		return client.createService(UpdateLocationCalls::class.java)
	}
}
