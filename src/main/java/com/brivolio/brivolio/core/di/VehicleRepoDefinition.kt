/*
 * Supplies Koin with VehicleRepoInterface by calling VehicleService.instance with five
 * dependencies resolved from the scope and casting the returned object to the interface.
 */
package com.brivolio.brivolio.core.di

import com.brivolio.brivolio.features.main.service.VehicleRepoInterface
import com.brivolio.brivolio.features.main.service.VehicleService
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object VehicleRepoDefinition : Function2<Scope, DefinitionParameters, VehicleRepoInterface> {

    /**
     * Arguments resolve from left to right, each typed by the matching instance parameter; the
     * cast throws ClassCastException if the result does not implement VehicleRepoInterface.
     */
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ): VehicleRepoInterface = VehicleService.instance(scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get()) as VehicleRepoInterface
}
