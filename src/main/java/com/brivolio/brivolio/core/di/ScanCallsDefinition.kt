/*
 * Creates the ScanCalls service from the RestClient registered under the BrivolioRestClient
 * qualifier, with the client left as registered.
 */
package com.brivolio.brivolio.core.di

import com.brivolio.brivolio.core.network.restClients.RestClient
import com.brivolio.brivolio.core.network.restClients.RestClientType
import com.brivolio.brivolio.features.gallero.service.ScanCalls
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.StringQualifier
import org.koin.core.scope.Scope

internal object ScanCallsDefinition : (Scope, DefinitionParameters) -> ScanCalls {

	/**
	 * Only the scope is used; any definition parameters passed by the caller are ignored.
	 */
	override fun invoke(scope: Scope, parameters: DefinitionParameters): ScanCalls {
		val client = scope.get<RestClient>(StringQualifier(RestClientType.BrivolioRestClient.type))
		return client.createService(ScanCalls::class.java)
	}
}
