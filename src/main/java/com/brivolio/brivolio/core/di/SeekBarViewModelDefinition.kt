package com.brivolio.brivolio.core.di

import com.brivolio.brivolio.features.filters.subFilters.viewModels.SeekBarViewModel

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Each call builds a new view model, resolving latestSearchFiltersHolder from the calling scope.
 */
val seekBarViewModelDefinition: (Scope, DefinitionParameters) -> SeekBarViewModel = { scope, _ ->
    SeekBarViewModel(
        latestSearchFiltersHolder = scope.get()
    )
}
