/*
 * Provides a UserServiceInterface by handing the UserCallsNoProxyAuthorized client and the
 * SchedulerProvider, both from the Koin scope, to UserService.instance.
 */
package com.brivolio.brivolio.core.di

import com.brivolio.brivolio.core.utilities.SchedulerProvider
import com.brivolio.brivolio.features.account.services.UserCallsNoProxyAuthorized
import com.brivolio.brivolio.features.account.services.UserService
import com.brivolio.brivolio.features.account.services.UserServiceInterface

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object UserServiceFactory : Function2<Scope, DefinitionParameters, UserServiceInterface> {

    /**
     * This factory goes through UserService.instance rather than a constructor, so whatever that
     * function returns for these arguments is what this factory hands back.
     */
    override fun invoke(scope: Scope, it: DefinitionParameters): UserServiceInterface {
        return UserService.instance(
            scope.get<UserCallsNoProxyAuthorized>(),
            scope.get<SchedulerProvider>()
        )
    }
}
