/*
 * Creates a DiscountAvailabilityService by resolving its DiscountAvailabilityCalls client and
 * SchedulerProvider from the Koin scope passed in.
 */
package com.brivolio.brivolio.core.di

import com.brivolio.brivolio.core.utilities.SchedulerProvider
import com.brivolio.brivolio.features.config.DiscountAvailabilityCalls
import com.brivolio.brivolio.features.config.DiscountAvailabilityService

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object DiscountAvailabilityFactory : Function2<Scope, DefinitionParameters, DiscountAvailabilityService> {

    /**
     * The return type is inferred as the concrete DiscountAvailabilityService, so this factory
     * yields that class rather than an interface.
     */
    override fun invoke(scope: Scope, it: DefinitionParameters) =
        DiscountAvailabilityService(
            scope.get<DiscountAvailabilityCalls>(),
            scope.get<SchedulerProvider>()
        )

}
