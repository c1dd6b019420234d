/*
 * Koin definition function that ignores its scope and parameters and hands out the
 * LogoutObserversInterface held by ConsumerApplication.logoutObservers.
 */
package com.brivolio.brivolio.core.di

import com.brivolio.brivolio.ConsumerApplication
import com.brivolio.brivolio.core.interfaces.LogoutObserversInterface
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object LogoutObserversProvider : ((Scope, DefinitionParameters) -> LogoutObserversInterface) {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): LogoutObserversInterface =
        ConsumerApplication.logoutObservers
}
