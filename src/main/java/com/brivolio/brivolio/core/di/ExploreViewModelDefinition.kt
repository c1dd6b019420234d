/*
 * Resolves six dependencies from the Koin scope one after another and hands them to
 * ExploreViewModel's constructor, yielding a fresh view model per call.
 */
package com.brivolio.brivolio.core.di

import com.brivolio.brivolio.core.cache.AppFootmarkInterface
import com.brivolio.brivolio.core.cache.DiscountInfoProviderInterface
import com.brivolio.brivolio.core.cache.LatestSearchFiltersInterface
import com.brivolio.brivolio.features.cms.cache.CMSAPPInfoInterface
import com.brivolio.brivolio.features.config.DiscountAvailabilityRepoInterface
import com.brivolio.brivolio.features.documentSign.service.OPDInterface
import com.brivolio.brivolio.features.explore.exploreMain.ExploreViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object ExploreViewModelDefinition : (Scope, DefinitionParameters) -> ExploreViewModel {
    override operator fun invoke(scope: Scope, it: DefinitionParameters): ExploreViewModel {
        // Koin throws when any type here has no definition, so a missing registration fails here,
        // before the view model is constructed.
        val lsfi: LatestSearchFiltersInterface = scope.get()
        val dari: DiscountAvailabilityRepoInterface = scope.get()
        val opdi: OPDInterface = scope.get()
        val dipi: DiscountInfoProviderInterface = scope.get()
        val cmsappii: CMSAPPInfoInterface = scope.get()
        val afi: AppFootmarkInterface = scope.get()
        // Arguments are positional, so keep them in the constructor's parameter order.
        return ExploreViewModel(lsfi, dari, opdi, dipi, cmsappii, afi)
    }
}
