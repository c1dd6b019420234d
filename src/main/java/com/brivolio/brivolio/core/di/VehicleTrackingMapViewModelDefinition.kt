/*
 * Defines how Koin constructs a VehicleTrackingMapViewModel, resolving its three dependencies from
 * the calling scope.
 */
package com.brivolio.brivolio.core.di

import com.brivolio.brivolio.features.tracker.viewModel.VehicleTrackingMapViewModel

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Creation fails if any of these types lacks a binding.
 */
val vehicleTrackingMapViewModelDefinition: (Scope, DefinitionParameters) -> VehicleTrackingMapViewModel = { scope, _ ->
    VehicleTrackingMapViewModel(
        currentChosenCarProvider = scope.get(),
        transitService = scope.get(),
        geoService = scope.get()
    )
}
