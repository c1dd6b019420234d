/*
 * Builds the AcquisitionCalls service for Koin. It fetches the RestClient registered under the
 * BrivolioRestClient qualifier, switches that client to the minimal header set, and then has it
 * create the service from the interface class.
 */
package com.brivolio.brivolio.core.di

import com.brivolio.brivolio.core.dataHolder.BrivolioHttpHeader
import com.brivolio.brivolio.core.network.restClients.RestClient
import com.brivolio.brivolio.core.network.restClients.RestClientType
import com.brivolio.brivolio.features.documentSign.service.AcquisitionCalls
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.StringQualifier
import org.koin.core.scope.Scope

internal object AcquisitionCallsDefinition: (Scope, DefinitionParameters) -> AcquisitionCalls {

	override fun invoke(scope: Scope, parameters: DefinitionParameters): AcquisitionCalls {
		val client = scope.get<RestClient>(StringQualifier(RestClientType.BrivolioRestClient.type))
		// This runs before createService, so the header change is made first.
		client.changeHeaders(BrivolioHttpHeader.minimalHeaders)
		return client.createService(AcquisitionCalls::class.java)
	}
}
