/*
 * Creates a VehicleDisplayPageViewModel for Koin by resolving nine dependencies from the
 * requesting scope: auth info, the page service, the vehicle in purchase, search filters,
 * favorites, owned cars, discounts, CMS info and AppFootmarkInterface. It holds no state, so the
 * single object can serve as the definition for every scope instance.
 */
package com.brivolio.brivolio.core.di

import com.brivolio.brivolio.core.cache.AppFootmarkInterface
import com.brivolio.brivolio.core.cache.AuthInfoProviderInterface
import com.brivolio.brivolio.core.cache.DiscountInfoProviderInterface
import com.brivolio.brivolio.core.cache.LatestSearchFiltersInterface
import com.brivolio.brivolio.core.cache.OwnedCarsInterface
import com.brivolio.brivolio.core.cache.VehicleInPurchaseInterface
import com.brivolio.brivolio.features.cms.cache.CMSAPPInfoInterface
import com.brivolio.brivolio.features.favorite.service.FavoritesRepoInterface
import com.brivolio.brivolio.features.vehicleDisplayPage.service.VehicleDisplayPageInterface
import com.brivolio.brivolio.features.vehicleDisplayPage.viewModels.VehicleDisplayPageViewModel

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object VehicleDisplayPageViewModelFactory : Function2<Scope, DefinitionParameters, VehicleDisplayPageViewModel> {
	/**
	 * Each get resolves by the named interface in constructor order; parameters are unused, and a
	 * missing definition fails at creation.
	 */
	override fun invoke(receiver: Scope, parameters: DefinitionParameters): VehicleDisplayPageViewModel =
		VehicleDisplayPageViewModel(
			receiver.get<AuthInfoProviderInterface>(),
			receiver.get<VehicleDisplayPageInterface>(),
			receiver.get<VehicleInPurchaseInterface>(),
			receiver.get<LatestSearchFiltersInterface>(),
			receiver.get<FavoritesRepoInterface>(),
			receiver.get<OwnedCarsInterface>(),
			receiver.get<DiscountInfoProviderInterface>(),
			receiver.get<CMSAPPInfoInterface>(),
			receiver.get<AppFootmarkInterface>()
		)
}
