/*
 * Resolves the RestClient registered under the Brivolio client-type qualifier from the calling
 * scope and turns it into AccountCreateCalls; the definition parameters are ignored.
 */
package com.brivolio.brivolio.core.di

import com.brivolio.brivolio.core.network.restClients.RestClient
import com.brivolio.brivolio.core.network.restClients.RestClientType
import com.brivolio.brivolio.features.account.services.AccountCreateCalls
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier
import org.koin.core.qualifier.StringQualifier
import org.koin.core.scope.Scope

/**
 * Koin definition that builds AccountCreateCalls on the Brivolio RestClient.
 */
internal object AccountCreateCallsDefinition : (Scope, DefinitionParameters) -> AccountCreateCalls {
    override fun invoke(
        defScope: Scope,
        definitionParameters: DefinitionParameters
    ): AccountCreateCalls {
        // Koin matches on type plus qualifier, so this string must equal the qualifier the
        // RestClient was registered under, or resolution throws.
        val qualifier: Qualifier = StringQualifier(RestClientType.BrivolioRestClient.type)
        return defScope.get<RestClient>(RestClient::class, qualifier, null)
            .createService(AccountCreateCalls::class.java)
    }
}
