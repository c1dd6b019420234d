/*
 * Produces FinanceCalls by resolving, from the calling Koin scope, the RestClient registered under
 * the Brivolio client-type qualifier and letting it create the service; definition parameters are
 * not read.
 */
package com.brivolio.brivolio.core.di

import com.brivolio.brivolio.core.network.restClients.RestClient
import com.brivolio.brivolio.core.network.restClients.RestClientType
import com.brivolio.brivolio.features.explore.finance.service.FinanceCalls
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier
import org.koin.core.qualifier.StringQualifier
import org.koin.core.scope.Scope

/**
 * Koin definition that turns the Brivolio RestClient into a FinanceCalls service.
 */
internal object FinanceCallsDefinition : (Scope, DefinitionParameters) -> FinanceCalls {
    override fun invoke(
        defScope: Scope,
        definitionParameters: DefinitionParameters
    ): FinanceCalls {
        val qualifier: Qualifier = StringQualifier(RestClientType.BrivolioRestClient.type)
        // The third argument passes no parameters on to the RestClient definition.
        return defScope.get<RestClient>(RestClient::class, qualifier, null)
            .createService(FinanceCalls::class.java)
    }
}
