/*
 * Supplies Koin with a TokenRefreshNeededAuthenticator obtained through the class's instance
 * factory rather than its constructor, passing the scope's TokenRefreshInterface and
 * AuthInfoProviderInterface beans.
 */
package com.brivolio.brivolio.core.di

import com.brivolio.brivolio.core.cache.AuthInfoProviderInterface
import com.brivolio.brivolio.core.network.TokenRefreshNeededAuthenticator
import com.brivolio.brivolio.features.account.services.TokenRefreshInterface
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object TokenRefreshNeededAuthenticatorFactory : Function2<Scope, DefinitionParameters, TokenRefreshNeededAuthenticator> {
    /**
     * The refresh service is resolved before the auth info provider, matching the parameter order
     * of instance.
     */
    override fun invoke(scope: Scope, it: DefinitionParameters): TokenRefreshNeededAuthenticator =
            TokenRefreshNeededAuthenticator.instance(
                    scope.get<TokenRefreshInterface>(),
                    scope.get<AuthInfoProviderInterface>()
            )
}
