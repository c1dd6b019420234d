package com.brivolio.brivolio.core.di

import com.brivolio.brivolio.core.network.restClients.RestClient
import com.brivolio.brivolio.core.network.restClients.RestClientType
import com.brivolio.brivolio.features.account.services.UserCallsNoProxyAuthorized
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.StringQualifier
import org.koin.core.scope.Scope

internal object UserCallsNoProxyAuthorizedDefinition : (Scope, DefinitionParameters) -> UserCallsNoProxyAuthorized {

	override fun invoke(scope: Scope, parameters: DefinitionParameters): UserCallsNoProxyAuthorized {
		// Built on the qualified BrivolioRestClient, not on the proxy api created in apiModule,
		// which matches the NoProxy in the type name.
		val client = scope.get<RestClient>(StringQualifier(RestClientType.BrivolioRestClient.type))
		return client.createService(UserCallsNoProxyAuthorized::class.java)
	}
}
