package com.brivolio.brivolio.core.di

import com.brivolio.brivolio.core.dataHolder.BrivolioConstants
import com.brivolio.brivolio.core.network.restClients.RestClient
import com.brivolio.brivolio.features.account.services.TokenRefreshCall
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier
import org.koin.core.qualifier.StringQualifier
import org.koin.core.scope.Scope

/**
 * Koin definition that builds TokenRefreshCall.
 */
internal object TokenRefreshCallDefinition : (Scope, DefinitionParameters) -> TokenRefreshCall {
    override fun invoke(
        defScope: Scope,
        definitionParameters: DefinitionParameters
    ): TokenRefreshCall {
        // Unlike the other call definitions, this resolves the client registered under the no-auth
        // proxy qualifier, not the BrivolioRestClient type.
        val qualifier: Qualifier = StringQualifier(BrivolioConstants.noAuthBasedProxyRestClient)
        return defScope.get<RestClient>(RestClient::class, qualifier, null)
            .createService(TokenRefreshCall::class.java)
    }
}
