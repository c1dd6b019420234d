/*
 * Creates the KIQCalls service from the RestClient found under the BrivolioRestClient qualifier,
 * with no header or timeout change.
 */
package com.brivolio.brivolio.core.di

import com.brivolio.brivolio.core.network.restClients.RestClient
import com.brivolio.brivolio.core.network.restClients.RestClientType
import com.brivolio.brivolio.features.expressCheckout.kiq.service.KIQCalls
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.StringQualifier
import org.koin.core.scope.Scope

internal object KIQCallsDefinition : (Scope, DefinitionParameters) -> KIQCalls {

	override fun invoke(scope: Scope, parameters: DefinitionParameters): KIQCalls {
		// The qualifier is the type string of BrivolioRestClient, so the lookup matches only a
		// client registered with that same string.
		val client = scope.get<RestClient>(StringQualifier(RestClientType.BrivolioRestClient.type))
		return client.createService(KIQCalls::class.java)
	}
}
