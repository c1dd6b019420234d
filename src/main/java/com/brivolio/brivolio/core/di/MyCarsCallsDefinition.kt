/*
 * Builds the MyCarsCalls service from the RestClient under the BrivolioRestClient qualifier after
 * changing its timeout.
 */
package com.brivolio.brivolio.core.di

import com.brivolio.brivolio.core.network.restClients.RestClient
import com.brivolio.brivolio.core.network.restClients.RestClientType
import com.brivolio.brivolio.features.mycars.ownedCars.service.MyCarsCalls
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.StringQualifier
import org.koin.core.scope.Scope

internal object MyCarsCallsDefinition : (Scope, DefinitionParameters) -> MyCarsCalls {

	override fun invoke(scope: Scope, parameters: DefinitionParameters): MyCarsCalls {
		val client = scope.get<RestClient>(StringQualifier(RestClientType.BrivolioRestClient.type))
		// Passes 30000L before createService. Headers stay as registered, unlike the
		// support-status and UI-layout definitions, which change both.
		client.changeTimeout(30000L)
		return client.createService(MyCarsCalls::class.java)
	}
}
