package com.brivolio.brivolio.core.di

import com.brivolio.brivolio.features.filters.subFilters.viewModels.RangeBarViewModel

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Koin throws at creation if latestSearchFiltersHolder's type has no binding.
 */
val rangeBarViewModelDefinition : (Scope, DefinitionParameters) -> RangeBarViewModel = { scope, _ ->
    RangeBarViewModel(
        latestSearchFiltersHolder = scope.get()
    )
}
