/*
 * Produces a VehicleDisplayPageService typed as VehicleDisplayPageInterface, wired to the
 * VehicleDisplayPageCalls client and the SchedulerProvider resolved from the Koin scope.
 */
package com.brivolio.brivolio.core.di

import com.brivolio.brivolio.core.utilities.SchedulerProvider
import com.brivolio.brivolio.features.vehicleDisplayPage.service.VehicleDisplayPageCalls
import com.brivolio.brivolio.features.vehicleDisplayPage.service.VehicleDisplayPageInterface
import com.brivolio.brivolio.features.vehicleDisplayPage.service.VehicleDisplayPageService

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object VehicleDisplayPageFactory :
    Function2<Scope, DefinitionParameters, VehicleDisplayPageInterface> {

    /**
     * The interface return type hides the concrete service, and a missing definition for either
     * dependency makes Koin throw during resolution.
     */
    override fun invoke(scope: Scope, it: DefinitionParameters): VehicleDisplayPageInterface =
        VehicleDisplayPageService(
            scope.get<VehicleDisplayPageCalls>(),
            scope.get<SchedulerProvider>()
        )
}
