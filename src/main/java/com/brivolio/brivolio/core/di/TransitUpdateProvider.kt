/*
 * Koin definition function that exposes the result of TransitService.instance as
 * TransitUpdateInterface.
 */
package com.brivolio.brivolio.core.di

import com.brivolio.brivolio.features.tracker.service.TransitService
import com.brivolio.brivolio.features.tracker.service.TransitUpdateInterface
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object TransitUpdateProvider : ((Scope, DefinitionParameters) -> TransitUpdateInterface) {
    /**
     * DeliveryAdvocateProvider calls the same factory with the same two type-resolved arguments,
     * so the result must implement both interfaces.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters) : TransitUpdateInterface =
        TransitService.instance(
            scope.get(),
            scope.get()
        ) as TransitUpdateInterface
}
