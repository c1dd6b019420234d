/*
 * Koin definition function that constructs a new UiLayoutService from two scope dependencies, each
 * matched to its constructor parameter by type.
 */
package com.brivolio.brivolio.core.di

import com.brivolio.brivolio.features.config.UiLayoutService
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object UiLayoutServiceProvider : ((Scope, DefinitionParameters) -> UiLayoutService) {
    override fun invoke(scope: Scope, parameters: DefinitionParameters) : UiLayoutService =
        UiLayoutService(
            scope.get(),
            scope.get()
        )
}
