/*
 * Builds the UpdateLocationInterface binding for Koin by constructing UpdateLocationService from
 * two dependencies resolved from the scope.
 */
package com.brivolio.brivolio.core.di

import com.brivolio.brivolio.features.explore.location.services.UpdateLocationInterface
import com.brivolio.brivolio.features.explore.location.services.UpdateLocationService
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object UpdateLocationRepoDefinition  : Function2<Scope, DefinitionParameters, UpdateLocationInterface> {
    /**
     * The definition parameters are ignored, and every argument comes from the scope by its
     * inferred type.
     */
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ): UpdateLocationInterface = UpdateLocationService(scope.get(), scope.get())
}
