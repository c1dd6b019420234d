/*
 * Configures the RestClient under the BrivolioRestClient qualifier the same way as the
 * support-status definition, with minimal headers plus a 30000L timeout, and then creates the
 * UiLayoutCalls service from it.
 */
package com.brivolio.brivolio.core.di

import com.brivolio.brivolio.core.dataHolder.BrivolioHttpHeader
import com.brivolio.brivolio.core.network.restClients.RestClient
import com.brivolio.brivolio.core.network.restClients.RestClientType
import com.brivolio.brivolio.features.config.UiLayoutCalls
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.StringQualifier
import org.koin.core.scope.Scope

internal object UiLayoutCallsDefinition : (Scope, DefinitionParameters) -> UiLayoutCalls {

	override fun invoke(scope: Scope, parameters: DefinitionParameters): UiLayoutCalls {
		val client = scope.get<RestClient>(StringQualifier(RestClientType.BrivolioRestClient.type))
		// Both changes happen before createService builds the service.
		client.changeHeaders(BrivolioHttpHeader.minimalHeaders).changeTimeout(30000L)
		return client.createService(UiLayoutCalls::class.java)
	}
}
