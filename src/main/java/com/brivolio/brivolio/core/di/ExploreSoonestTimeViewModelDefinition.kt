/*
 * Builds an ExploreSoonestTimeViewModel around the UpdateLocationInterface resolved from the
 * supplied Koin scope; as a function object it fits wherever a (Scope, DefinitionParameters)
 * factory is accepted.
 */
package com.brivolio.brivolio.core.di

import com.brivolio.brivolio.features.explore.location.services.UpdateLocationInterface
import com.brivolio.brivolio.features.explore.location.view_model.ExploreSoonestTimeViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object ExploreSoonestTimeViewModelDefinition : (Scope, DefinitionParameters) -> ExploreSoonestTimeViewModel {
    override operator fun invoke(scope: Scope, it: DefinitionParameters): ExploreSoonestTimeViewModel {
        val uli: UpdateLocationInterface = scope.get()
        return ExploreSoonestTimeViewModel(uli)
    }
}
