/*
 * Supplies OwnedCarsViewModel to Koin: calling the object with a scope looks up
 * MyCarsRepoInterface and the two cache interfaces in that scope and passes them, in constructor
 * order, to a new view model.
 */
package com.brivolio.brivolio.core.di

import com.brivolio.brivolio.core.cache.CurrentChosenVehicleInterface
import com.brivolio.brivolio.core.cache.OwnedCarsInterface
import com.brivolio.brivolio.features.mycars.ownedCars.OwnedCarsViewModel
import com.brivolio.brivolio.features.mycars.ownedCars.service.MyCarsRepoInterface
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object OwnedCarsViewModelFactory : Function2<Scope, DefinitionParameters, OwnedCarsViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): OwnedCarsViewModel = OwnedCarsViewModel(
        scope.get<MyCarsRepoInterface>(),
        scope.get<CurrentChosenVehicleInterface>(),
        scope.get<OwnedCarsInterface>()
    )
}
