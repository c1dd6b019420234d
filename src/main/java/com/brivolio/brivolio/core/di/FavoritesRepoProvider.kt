/*
 * Koin definition function that builds the favorites repository through FavoritesService.instance.
 */
package com.brivolio.brivolio.core.di

import com.brivolio.brivolio.features.favorite.service.FavoritesRepoInterface
import com.brivolio.brivolio.features.favorite.service.FavoritesService
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object FavoritesRepoProvider: ((Scope, DefinitionParameters) -> FavoritesRepoInterface) {
    /**
     * Both arguments resolve by parameter type, and the cast throws at runtime if the result is
     * not a FavoritesRepoInterface.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): FavoritesRepoInterface = FavoritesService.instance(
        scope.get(),
        scope.get()
    ) as FavoritesRepoInterface
}
