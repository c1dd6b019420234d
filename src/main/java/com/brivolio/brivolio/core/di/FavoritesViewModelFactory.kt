/*
 * Creates a FavoritesViewModel for Koin from three dependencies resolved in the calling scope, as
 * a stateless object usable as a definition lambda.
 */
package com.brivolio.brivolio.core.di

import com.brivolio.brivolio.core.cache.DiscountInfoProviderInterface
import com.brivolio.brivolio.features.cms.cache.CMSAPPInfoInterface
import com.brivolio.brivolio.features.favorite.FavoritesViewModel
import com.brivolio.brivolio.features.favorite.service.FavoritesRepoInterface

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object FavoritesViewModelFactory : Function2<Scope, DefinitionParameters, FavoritesViewModel> {
	/**
	 * The parameters are unused; each get fails at resolution time if its interface has no
	 * definition.
	 */
	override fun invoke(receiver: Scope, parameters: DefinitionParameters): FavoritesViewModel =
		FavoritesViewModel(
			receiver.get<FavoritesRepoInterface>(),
			receiver.get<CMSAPPInfoInterface>(),
			receiver.get<DiscountInfoProviderInterface>()
		)
}
