/*
 * Registers VehicleDisplayPageViewModel as scoped, so one instance is built lazily per Koin scope
 * and shared by all requests within it.
 */
package com.brivolio.brivolio.core.di

import com.brivolio.brivolio.features.vehicleDisplayPage.viewModels.VehicleDisplayPageViewModel

import org.koin.dsl.ScopeSet

internal object VehicleDisplayScopeViewModels : Function1<ScopeSet, Unit> {
	override fun invoke(receiver: ScopeSet) {
		with(receiver) {
			scoped<VehicleDisplayPageViewModel>(definition = VehicleDisplayPageViewModelFactory)
		}
	}
}
