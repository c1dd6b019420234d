package com.brivolio.brivolio.core.di

import com.brivolio.brivolio.features.filters.subFilters.viewModels.FiltersPriceGroupViewModel

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Named arguments keep creditStatusManager and financeFilterInterface matched even if the
 * constructor order changes.
 */
val filtersPriceGroupViewModelDefinition: (Scope, DefinitionParameters) -> FiltersPriceGroupViewModel = { scope, _ ->
    FiltersPriceGroupViewModel(
        creditStatusManager = scope.get(),
        financeFilterInterface = scope.get()
    )
}
