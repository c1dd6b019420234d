/*
 * Supplies Koin with a factory lambda that builds a DashboardViewModel from five scope-resolved
 * dependencies.
 */
package com.brivolio.brivolio.core.di

import com.brivolio.brivolio.features.dashboard.viewmodels.DashboardViewModel

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Caller parameters are discarded; every argument comes from the scope, matched by type.
 */
val dashboardViewModelDefinition: (Scope, DefinitionParameters) -> DashboardViewModel = { scope, _ ->
    DashboardViewModel(
        vehicleRepo = scope.get(),
        myCarsRepo = scope.get(),
        mostRecentPurchasedCarProvider = scope.get(),
        currentCarProvider = scope.get(),
        vehicleRegistrationInfoInterface = scope.get()
    )
}
