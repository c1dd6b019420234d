/*
 * Factory for VehicleTrackingAdvocateInfoViewModel: given a Koin scope, it looks up
 * DeliveryAdvocateInterface and AppFootmarkInterface by type and passes them by position, so their
 * order must match the view model's constructor.
 */
package com.brivolio.brivolio.core.di

import com.brivolio.brivolio.core.cache.AppFootmarkInterface
import com.brivolio.brivolio.features.tracker.service.DeliveryAdvocateInterface
import com.brivolio.brivolio.features.tracker.viewModel.VehicleTrackingAdvocateInfoViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object VehicleTrackingAdvocateInfoViewModelFactory : Function2<Scope, DefinitionParameters, VehicleTrackingAdvocateInfoViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): VehicleTrackingAdvocateInfoViewModel = VehicleTrackingAdvocateInfoViewModel(
        scope.get<DeliveryAdvocateInterface>(),
        scope.get<AppFootmarkInterface>()
    )
}
