/*
 * Resolves OPDCalls by pulling the Brivolio-qualified RestClient out of the requesting Koin scope
 * and creating the service on it; the supplied definition parameters play no part.
 */
package com.brivolio.brivolio.core.di

import com.brivolio.brivolio.core.network.restClients.RestClient
import com.brivolio.brivolio.core.network.restClients.RestClientType
import com.brivolio.brivolio.features.documentSign.service.OPDCalls
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier
import org.koin.core.qualifier.StringQualifier
import org.koin.core.scope.Scope

internal object OPDCallsDefinition : (Scope, DefinitionParameters) -> OPDCalls {
    override fun invoke(
        defScope: Scope,
        definitionParameters: DefinitionParameters
    ): OPDCalls {
        // Changing this type string would bind OPDCalls to a different registered client.
        val qualifier: Qualifier = StringQualifier(RestClientType.BrivolioRestClient.type)
        return defScope.get<RestClient>(RestClient::class, qualifier, null)
            .createService(OPDCalls::class.java)
    }
}
