/*
 * Creates a SmartActionsViewModel for Koin from latest and preferred search filters, auth info and
 * credit status, each resolved by interface type from the requesting scope.
 */
package com.brivolio.brivolio.core.di

import com.brivolio.brivolio.core.cache.AuthInfoProviderInterface
import com.brivolio.brivolio.core.cache.CreditStatusInterface
import com.brivolio.brivolio.core.cache.LatestSearchFiltersInterface
import com.brivolio.brivolio.core.cache.UserPreferenceFiltersInterface
import com.brivolio.brivolio.features.smartActions.viewModels.SmartActionsViewModel

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object SmartActionsViewModelFactory : Function2<Scope, DefinitionParameters, SmartActionsViewModel> {
	/**
	 * LoanScopeViewModels uses this as a scoped definition, so these four interfaces must be
	 * resolvable from the loan scope.
	 */
	override fun invoke(receiver: Scope, parameters: DefinitionParameters): SmartActionsViewModel =
		SmartActionsViewModel(receiver.get<LatestSearchFiltersInterface>(), receiver.get<UserPreferenceFiltersInterface>(), receiver.get<AuthInfoProviderInterface>(), receiver.get<CreditStatusInterface>())
}
