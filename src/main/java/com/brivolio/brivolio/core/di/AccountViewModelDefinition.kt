/*
 * Builds an AccountViewModel for Koin. The object is the factory function Koin calls with the
 * current scope, and it pulls each of the seven collaborators from that scope by type before
 * passing them to the constructor. Nothing is read from the supplied definition parameters.
 */
package com.brivolio.brivolio.core.di

import com.brivolio.brivolio.core.cache.AppFootmarkInterface
import com.brivolio.brivolio.core.cache.AuthInfoProviderInterface
import com.brivolio.brivolio.core.cache.CredentialsTempCacheInterface
import com.brivolio.brivolio.core.cache.DiscountInfoProviderInterface
import com.brivolio.brivolio.features.account.services.AuthRepoInterface
import com.brivolio.brivolio.features.account.services.UserServiceInterface
import com.brivolio.brivolio.features.account.view_models.AccountViewModel
import com.brivolio.brivolio.features.config.DiscountAvailabilityRepoInterface

import kotlin.jvm.functions.Function2

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object AccountViewModelDefinition : Function2<Scope, DefinitionParameters, AccountViewModel> {
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ): AccountViewModel {
        // Arguments are matched by position, so their order must follow the constructor's. Each
        // lookup uses no qualifier and forwards no parameters, and Koin throws if any of these
        // types has no registered definition.
        return AccountViewModel(
            scope.get<AuthInfoProviderInterface>(null, null),
            scope.get<CredentialsTempCacheInterface>(null, null),
            scope.get<AppFootmarkInterface>(null, null),
            scope.get<DiscountAvailabilityRepoInterface>(null, null),
            scope.get<DiscountInfoProviderInterface>(null, null),
            scope.get<AuthRepoInterface>(null, null),
            scope.get<UserServiceInterface>(null, null),
        )
    }
}
