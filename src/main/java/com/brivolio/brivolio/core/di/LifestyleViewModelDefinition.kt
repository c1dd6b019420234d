package com.brivolio.brivolio.core.di

import com.brivolio.brivolio.features.explore.lifestyle.LifestyleViewModel

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Only lifestyleRepo is injected; parameters from the caller are discarded.
 */
val lifestyleViewModelDefinition: (Scope, DefinitionParameters) -> LifestyleViewModel = { scope, _ ->
    LifestyleViewModel(
        lifestyleRepo = scope.get()
    )
}
