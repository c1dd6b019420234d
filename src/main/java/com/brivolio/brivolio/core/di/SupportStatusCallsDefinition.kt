/*
 * Builds the SupportStatusCalls service. It fetches the RestClient under the BrivolioRestClient
 * qualifier, sets the minimal headers and a 30000L timeout on it, and then creates the service.
 */
package com.brivolio.brivolio.core.di

import com.brivolio.brivolio.core.dataHolder.BrivolioHttpHeader
import com.brivolio.brivolio.core.network.restClients.RestClient
import com.brivolio.brivolio.core.network.restClients.RestClientType
import com.brivolio.brivolio.features.config.SupportStatusCalls
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.StringQualifier
import org.koin.core.scope.Scope

internal object SupportStatusCallsDefinition : (Scope, DefinitionParameters) -> SupportStatusCalls {

	override fun invoke(scope: Scope, parameters: DefinitionParameters): SupportStatusCalls {
		val client = scope.get<RestClient>(StringQualifier(RestClientType.BrivolioRestClient.type))
		// changeHeaders returns an object that has changeTimeout, so both changes chain in one
		// expression and finish before createService.
		client.changeHeaders(BrivolioHttpHeader.minimalHeaders).changeTimeout(30000L)
		return client.createService(SupportStatusCalls::class.java)
	}
}
