/*
 * Supplies Koin with a GeoServiceInterface by constructing GeoService from three dependencies,
 * each resolved from the current scope in argument order.
 */
package com.brivolio.brivolio.core.di

import com.brivolio.brivolio.features.tracker.service.GeoService
import com.brivolio.brivolio.features.tracker.service.GeoServiceInterface
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object GeoRepoDefinition : Function2<Scope, DefinitionParameters, GeoServiceInterface> {
    /**
     * Each scope.get() fails if the scope has no definition for the inferred type.
     */
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ): GeoServiceInterface = GeoService(scope.get(),
            scope.get(),
            scope.get())
}
