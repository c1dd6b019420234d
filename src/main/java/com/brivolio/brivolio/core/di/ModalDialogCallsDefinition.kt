/*
 * Turns the RestClient registered under the BrivolioRestClient qualifier into a ModalDialogCalls
 * service, leaving the client's settings untouched.
 */
package com.brivolio.brivolio.core.di

import com.brivolio.brivolio.core.network.restClients.RestClient
import com.brivolio.brivolio.core.network.restClients.RestClientType
import com.brivolio.brivolio.features.config.ModalDialogCalls
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.StringQualifier
import org.koin.core.scope.Scope

internal object ModalDialogCallsDefinition : (Scope, DefinitionParameters) -> ModalDialogCalls {

	/**
	 * parameters is not read, so the result depends only on the scope passed in.
	 */
	override fun invoke(scope: Scope, parameters: DefinitionParameters): ModalDialogCalls {
		val client = scope.get<RestClient>(StringQualifier(RestClientType.BrivolioRestClient.type))
		return client.createService(ModalDialogCalls::class.java)
	}
}
