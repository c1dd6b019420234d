/*
 * Koin definition function that builds the loan repository from three type-resolved scope
 * dependencies.
 */
package com.brivolio.brivolio.core.di

import com.brivolio.brivolio.features.loan.service.LoanRepoInterface
import com.brivolio.brivolio.features.loan.service.LoanService
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object LoanRepoProvider : ((Scope, DefinitionParameters) -> LoanRepoInterface) {
    /**
     * LoanService is constructed directly, so each call returns a new object unless the Koin
     * definition caches it.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters) : LoanRepoInterface =
        LoanService(
            scope.get(),
            scope.get(),
            scope.get()
        )
}
