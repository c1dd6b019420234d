/*
 * Koin definition function that builds the auth repository by passing four scope-resolved
 * dependencies to AuthService.instance.
 */
package com.brivolio.brivolio.core.di

import com.brivolio.brivolio.features.account.services.AuthRepoInterface
import com.brivolio.brivolio.features.account.services.AuthService
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object AuthRepoProvider: ((Scope, DefinitionParameters) -> AuthRepoInterface) {
    /**
     * Each scope.get() resolves by parameter type; the cast throws at runtime if the result is not
     * an AuthRepoInterface.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): AuthRepoInterface = AuthService.instance(
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get()
    ) as AuthRepoInterface
}
