package com.brivolio.brivolio.core.di

import com.brivolio.brivolio.features.filters.subFilters.viewModels.FilterGroupOptionsViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

// Factory for FilterGroupOptionsViewModel
val filterGroupOptionsViewModelFactory: Scope.(DefinitionParameters) -> FilterGroupOptionsViewModel = {
    _ ->
    FilterGroupOptionsViewModel()
}
