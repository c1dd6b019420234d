/*
 * Builds the FinanceInterface binding for Koin: invoke constructs a FinanceService and fills its
 * two constructor arguments with scope.get(), whose requested type Kotlin infers from each
 * parameter's declared type.
 */
package com.brivolio.brivolio.core.di

import com.brivolio.brivolio.features.explore.finance.service.FinanceInterface
import com.brivolio.brivolio.features.explore.finance.service.FinanceService
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object FinanceRepoDefinition  : Function2<Scope, DefinitionParameters, FinanceInterface> {

    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ) : FinanceInterface = FinanceService(scope.get(),
            scope.get())
}
