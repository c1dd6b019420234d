/*
 * Creates a MakePaymentViewModel from four dependencies looked up by type in the Koin scope the
 * definition runs in, and creation fails if no definition is registered for one of those
 * interfaces.
 */
package com.brivolio.brivolio.core.di

import com.brivolio.brivolio.core.cache.CurrentChosenVehicleInterface
import com.brivolio.brivolio.core.cache.TimeTrackerInterface
import com.brivolio.brivolio.core.interfaces.LogoutObserversInterface
import com.brivolio.brivolio.features.loan.service.LoanRepoInterface
import com.brivolio.brivolio.features.loan.viewModel.MakePaymentViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object MakePaymentViewModelFactory : Function2<Scope, DefinitionParameters, MakePaymentViewModel> {
    /**
     * Each call builds a new view model, so whether instances are shared depends on how a module
     * registers this factory.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): MakePaymentViewModel = MakePaymentViewModel(
        scope.get<LoanRepoInterface>(),
        scope.get<CurrentChosenVehicleInterface>(),
        scope.get<TimeTrackerInterface>(),
        scope.get<LogoutObserversInterface>()
    )
}
