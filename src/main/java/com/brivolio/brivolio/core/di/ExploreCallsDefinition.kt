/*
 * Supplies ExploreCalls by looking up the RestClient registered under the Brivolio client-type
 * qualifier in the resolving scope and creating the service from it, ignoring any definition
 * parameters.
 */
package com.brivolio.brivolio.core.di

import com.brivolio.brivolio.core.network.restClients.RestClient
import com.brivolio.brivolio.core.network.restClients.RestClientType
import com.brivolio.brivolio.features.explore.exploreMain.service.ExploreCalls
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier
import org.koin.core.qualifier.StringQualifier
import org.koin.core.scope.Scope

/**
 * Koin definition that builds ExploreCalls on the Brivolio RestClient.
 */
internal object ExploreCallsDefinition : (Scope, DefinitionParameters) -> ExploreCalls {
    override fun invoke(
        defScope: Scope,
        definitionParameters: DefinitionParameters
    ): ExploreCalls {
        // Must match the qualifier used when the RestClient was registered; a mismatch makes
        // Koin's lookup throw rather than return null.
        val qualifier: Qualifier = StringQualifier(RestClientType.BrivolioRestClient.type)
        return defScope.get<RestClient>(RestClient::class, qualifier, null)
            .createService(ExploreCalls::class.java)
    }
}
