/*
 * Koin definition function that exposes the result of TransitService.instance, built from two
 * type-resolved scope dependencies, as DeliveryAdvocateInterface.
 */
package com.brivolio.brivolio.core.di

import com.brivolio.brivolio.features.tracker.service.DeliveryAdvocateInterface
import com.brivolio.brivolio.features.tracker.service.TransitService
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object DeliveryAdvocateProvider : ((Scope, DefinitionParameters) -> DeliveryAdvocateInterface) {
    /**
     * TransitUpdateProvider calls the same factory, so the result must implement both interfaces
     * or the cast throws.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters) : DeliveryAdvocateInterface =
        TransitService.instance(
            scope.get(),
            scope.get()
        ) as DeliveryAdvocateInterface
}
