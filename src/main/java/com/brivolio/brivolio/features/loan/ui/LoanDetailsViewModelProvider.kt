/*
 * Wraps a Koin scope lookup as a no-argument function that yields a LoanDetailsViewModel.
 */
package com.brivolio.brivolio.features.loan.ui

import com.brivolio.brivolio.features.loan.viewModel.LoanDetailsViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

class LoanDetailsViewModelProvider(
    private val scope: Scope,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> LoanDetailsViewModel {
    /**
     * Each call asks the scope again, passing the optional qualifier and parameters straight
     * through.
     */
    override fun invoke() = scope.get<LoanDetailsViewModel>(LoanDetailsViewModel::class, qualifier, parameters)
}
