/*
 * Creates a LoanDetailsViewModel for Koin from four dependencies looked up in the scope that
 * resolves it; LoanScopeViewModels registers it as a scoped definition.
 */
package com.brivolio.brivolio.core.di

import com.brivolio.brivolio.core.cache.CurrentChosenVehicleInterface
import com.brivolio.brivolio.core.interfaces.LogoutObserversInterface
import com.brivolio.brivolio.features.cms.cache.CMSAPPInfoInterface
import com.brivolio.brivolio.features.loan.service.LoanRepoInterface
import com.brivolio.brivolio.features.loan.viewModel.LoanDetailsViewModel

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object LoanDetailsViewModelFactory : Function2<Scope, DefinitionParameters, LoanDetailsViewModel> {
	/**
	 * Arguments follow the constructor's order, the explicit type arguments make Koin look each
	 * dependency up by its interface, and the parameters go unused.
	 */
	override fun invoke(receiver: Scope, parameters: DefinitionParameters): LoanDetailsViewModel =
		LoanDetailsViewModel(
			receiver.get<LoanRepoInterface>(),
			receiver.get<CurrentChosenVehicleInterface>(),
			receiver.get<LogoutObserversInterface>(),
			receiver.get<CMSAPPInfoInterface>()
		)
}
