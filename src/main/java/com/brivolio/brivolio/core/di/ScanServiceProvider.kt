/*
 * Koin definition function that constructs a new ScanService from two dependencies that the scope
 * resolves by parameter type.
 */
package com.brivolio.brivolio.core.di

import com.brivolio.brivolio.features.gallero.service.ScanService
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ScanServiceProvider : ((Scope, DefinitionParameters) -> ScanService) {
    override fun invoke(scope: Scope, parameters: DefinitionParameters) : ScanService =
        ScanService(
            scope.get(),
            scope.get()
        )
}
