/*
 * Builds a SupportStatusService from the SupportStatusCalls client and SchedulerProvider resolved
 * in the supplied Koin scope.
 */
package com.brivolio.brivolio.core.di

import com.brivolio.brivolio.core.utilities.SchedulerProvider
import com.brivolio.brivolio.features.config.SupportStatusCalls
import com.brivolio.brivolio.features.config.SupportStatusService

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object SupportStatusFactory : Function2<Scope, DefinitionParameters, SupportStatusService> {

    /**
     * The return type is left to inference, so the factory yields the concrete
     * SupportStatusService, not an interface.
     */
    override fun invoke(scope: Scope, it: DefinitionParameters) =
        SupportStatusService(
            scope.get<SupportStatusCalls>(),
            scope.get<SchedulerProvider>()
        )

}
