/*
 * Resolves four dependencies by type from the given Koin scope and passes them positionally to
 * UpdateLocationViewModel, producing a new instance each time the object is invoked.
 */
package com.brivolio.brivolio.core.di

import com.brivolio.brivolio.core.cache.LatestSearchFiltersInterface
import com.brivolio.brivolio.features.cms.cache.CMSAPPInfoInterface
import com.brivolio.brivolio.features.explore.location.services.UpdateLocationInterface
import com.brivolio.brivolio.features.explore.location.view_model.UpdateLocationViewModel
import com.brivolio.brivolio.features.searchResultsPage.service.SearchResultsRepoInterface
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object UpdateLocationViewModelDefinition : (Scope, DefinitionParameters) -> UpdateLocationViewModel {
    override operator fun invoke(scope: Scope, it: DefinitionParameters): UpdateLocationViewModel {
        // This UpdateLocationInterface lookup is also used when building
        // ExploreSoonestTimeViewModel, so both view models depend on the same registered
        // definition.
        val uli: UpdateLocationInterface = scope.get()
        val srri: SearchResultsRepoInterface = scope.get()
        val cmsappii: CMSAPPInfoInterface = scope.get()
        val lsfi: LatestSearchFiltersInterface = scope.get()
        return UpdateLocationViewModel(uli, srri, cmsappii, lsfi)
    }
}
