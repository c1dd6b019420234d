package com.brivolio.brivolio.core.di

import com.brivolio.brivolio.features.loan.viewModel.LoanDetailsViewModel
import com.brivolio.brivolio.features.loan.viewModel.MakePaymentViewModel
import com.brivolio.brivolio.features.smartActions.viewModels.SmartActionsViewModel

import org.koin.dsl.ScopeSet

internal object LoanScopeViewModels : Function1<ScopeSet, Unit> {
	override fun invoke(receiver: ScopeSet) {
		with(receiver) {
			// The untyped get calls take their types from the MakePaymentViewModel constructor, so
			// all four of those types must be resolvable here.
			scoped {
				MakePaymentViewModel(
					get(),
					get(),
					get(),
					get()
				)
			}
			scoped<LoanDetailsViewModel>(definition = LoanDetailsViewModelFactory)
			scoped<SmartActionsViewModel>(definition = SmartActionsViewModelFactory)
		}
	}
}
