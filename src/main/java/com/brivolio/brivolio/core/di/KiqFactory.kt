/*
 * Creates a KiqService from the KIQCalls client and SchedulerProvider resolved out of the given
 * Koin scope.
 */
package com.brivolio.brivolio.core.di

import com.brivolio.brivolio.core.utilities.SchedulerProvider
import com.brivolio.brivolio.features.expressCheckout.kiq.service.KIQCalls
import com.brivolio.brivolio.features.expressCheckout.kiq.service.KiqService

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object KiqFactory : Function2<Scope, DefinitionParameters, KiqService> {

    /**
     * The result type is inferred, so callers receive the concrete KiqService.
     */
    override fun invoke(scope: Scope, it: DefinitionParameters) =
        KiqService(
            scope.get<KIQCalls>(),
            scope.get<SchedulerProvider>()
        )

}
