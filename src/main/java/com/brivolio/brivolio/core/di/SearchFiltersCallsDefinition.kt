package com.brivolio.brivolio.core.di

import com.brivolio.brivolio.core.network.restClients.RestClient
import com.brivolio.brivolio.core.network.restClients.RestClientType
import com.brivolio.brivolio.features.filters.subFilters.service.SearchFiltersCalls
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.StringQualifier
import org.koin.core.scope.Scope

internal object SearchFiltersCallsDefinition : (Scope, DefinitionParameters) -> SearchFiltersCalls {

	override fun invoke(scope: Scope, parameters: DefinitionParameters): SearchFiltersCalls {
		// Uses the BrivolioRestClient as registered, with no header or timeout change, unlike the
		// support status and UI layout definitions.
		val client = scope.get<RestClient>(StringQualifier(RestClientType.BrivolioRestClient.type))
		return client.createService(SearchFiltersCalls::class.java)
	}
}
