/*
 * Provides the concrete TokenRefreshService to Koin, obtained through its instance factory with
 * three dependencies resolved from the scope; no interface type or cast is involved.
 */
package com.brivolio.brivolio.core.di

import com.brivolio.brivolio.features.account.services.TokenRefreshService
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object TokenRefreshDefinition : Function2<Scope, DefinitionParameters, TokenRefreshService> {
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ): TokenRefreshService = TokenRefreshService.instance(scope.get(),
            scope.get(),
            scope.get())
}
