/*
 * Creates a FilterRangeViewModel for Koin; it needs no dependencies, so neither the scope nor the
 * definition parameters are used.
 */
package com.brivolio.brivolio.core.di

import com.brivolio.brivolio.features.filters.subFilters.viewModels.FilterRangeViewModel

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val filterRangeViewModelDefinition: (Scope, DefinitionParameters) -> FilterRangeViewModel = { scope, _ ->
    FilterRangeViewModel()
}
