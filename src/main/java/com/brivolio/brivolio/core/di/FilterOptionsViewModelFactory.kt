package com.brivolio.brivolio.core.di

import com.brivolio.brivolio.features.filters.subFilters.viewModels.FilterOptionsViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

// Factory for FilterOptionsViewModel
val filterOptionsViewModelFactory: Scope.(DefinitionParameters) -> FilterOptionsViewModel = {
    _ ->
    FilterOptionsViewModel()
}
