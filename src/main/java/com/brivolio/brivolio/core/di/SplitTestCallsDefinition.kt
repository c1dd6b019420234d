/*
 * Builds the SplitTestCalls service by asking the RestClient registered under the
 * BrivolioRestClient qualifier to create it, with no header or timeout change.
 */
package com.brivolio.brivolio.core.di

import com.brivolio.brivolio.core.network.restClients.RestClient
import com.brivolio.brivolio.core.network.restClients.RestClientType
import com.brivolio.brivolio.features.config.SplitTestCalls
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.StringQualifier
import org.koin.core.scope.Scope

/**
 * A stateless object that can be used directly as a Koin definition function.
 */
internal object SplitTestCallsDefinition : (Scope, DefinitionParameters) -> SplitTestCalls {

	override fun invoke(scope: Scope, parameters: DefinitionParameters): SplitTestCalls {
		val client = scope.get<RestClient>(StringQualifier(RestClientType.BrivolioRestClient.type))
		return client.createService(SplitTestCalls::class.java)
	}
}
