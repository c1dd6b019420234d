package com.brivolio.brivolio.core.di

import com.brivolio.brivolio.features.loan.viewModel.BankInfoViewModel

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Resolves loansRepo by the constructor's parameter type, not by its name.
 */
val bankInfoViewModelDefinition: (Scope, DefinitionParameters) -> BankInfoViewModel = { scope, _ ->
    BankInfoViewModel(
        loansRepo = scope.get()
    )
}
