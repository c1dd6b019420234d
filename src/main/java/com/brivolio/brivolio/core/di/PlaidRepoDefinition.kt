/*
 * Builds the PlaidRepoInterface binding for Koin: invoke constructs a PlaidService from two
 * dependencies resolved from the scope and ignores any definition parameters.
 */
package com.brivolio.brivolio.core.di

import com.brivolio.brivolio.features.documentSign.service.PlaidRepoInterface
import com.brivolio.brivolio.features.documentSign.service.PlaidService
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object PlaidRepoDefinition : Function2<Scope, DefinitionParameters, PlaidRepoInterface> {
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ): PlaidRepoInterface = PlaidService(scope.get(),
            scope.get())
}
