/*
 * Supplies a DeliveryStatusService, typed as DeliveryStatusInterface, wired to the
 * DeliveryStatusCallsNoProxy client and the SchedulerProvider taken from the Koin scope.
 */
package com.brivolio.brivolio.core.di

import com.brivolio.brivolio.core.utilities.SchedulerProvider
import com.brivolio.brivolio.features.mycars.deliveryStatus.service.DeliveryStatusCallsNoProxy
import com.brivolio.brivolio.features.mycars.deliveryStatus.service.DeliveryStatusInterface
import com.brivolio.brivolio.features.mycars.deliveryStatus.service.DeliveryStatusService

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object DeliveryStatusFactory : Function2<Scope, DefinitionParameters, DeliveryStatusInterface> {

    /**
     * The declared return type hands out only the interface. Dependencies are fetched in argument
     * order, so a missing definition makes Koin throw before the service is built.
     */
    override fun invoke(scope: Scope, it: DefinitionParameters): DeliveryStatusInterface =
        DeliveryStatusService(
            scope.get<DeliveryStatusCallsNoProxy>(),
            scope.get<SchedulerProvider>()
        )

}
