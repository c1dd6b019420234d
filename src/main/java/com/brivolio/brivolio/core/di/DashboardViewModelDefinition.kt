package com.brivolio.brivolio.core.di

import com.brivolio.brivolio.features.dashboard.viewmodels.DashboardViewModel

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Five lookups by type; the first unregistered one throws before the view model exists.
 */
val dashboardViewModelDefinition: (Scope, DefinitionParameters) -> DashboardViewModel = { scope, _ ->
    DashboardViewModel(
        vri = scope.get(),
        mcri = scope.get(),
        mrpci = scope.get(),
        ccvi = scope.get(),
        vrii = scope.get()
    )
}
