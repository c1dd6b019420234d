/*
 * Gives Koin a definition for FilterSimpleOptionsRangeComboViewModel, built with its no-argument
 * constructor; neither the scope nor the definition parameters are read.
 */
package com.brivolio.brivolio.core.di

import com.brivolio.brivolio.features.filters.subFilters.viewModels.FilterSimpleOptionsRangeComboViewModel

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val filterSimpleOptionsRangeComboViewModelDefinition: (Scope, DefinitionParameters) -> FilterSimpleOptionsRangeComboViewModel = {
        scope, _ ->
    FilterSimpleOptionsRangeComboViewModel()
}
