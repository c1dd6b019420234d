package com.brivolio.brivolio.core.di

import com.brivolio.brivolio.features.filters.subFilters.viewModels.FilterMakesViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

// Factory for FilterMakesViewModel
val filterMakesViewModelFactory: Scope.(DefinitionParameters) -> FilterMakesViewModel = {
    _ ->
    FilterMakesViewModel()
}
