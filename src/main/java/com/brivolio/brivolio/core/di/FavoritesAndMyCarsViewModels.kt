/*
 * Registers FavoritesViewModel and MyCarsViewModel as scoped Koin definitions, so each scope
 * instance holds one copy of each, built on first request from dependencies that get() resolves in
 * that scope or its parents.
 */
package com.brivolio.brivolio.core.di

import com.brivolio.brivolio.core.cache.AuthInfoProviderInterface
import com.brivolio.brivolio.core.cache.SelectCurrentCarInterface
import com.brivolio.brivolio.core.cache.VehicleInPurchaseInterface
import com.brivolio.brivolio.core.interfaces.LogoutObserversInterface
import com.brivolio.brivolio.features.documentSign.service.OPDInterface
import com.brivolio.brivolio.features.favorite.FavoritesViewModel
import com.brivolio.brivolio.features.loan.service.LoanRepoInterface
import com.brivolio.brivolio.features.main.service.VehicleRepoInterface
import com.brivolio.brivolio.features.mycars.ownedCars.MyCarsViewModel
import com.brivolio.brivolio.features.mycars.ownedCars.service.MyCarsRepoInterface
import org.koin.dsl.ScopeSet

/**
 * FavoritesViewModel's three get() calls infer their types from its constructor, while
 * MyCarsViewModel names all eight interfaces explicitly; any missing definition fails when that
 * view model is first requested.
 */
val FavoritesAndMyCarsViewModels: ScopeSet.() -> Unit = {
    scoped { FavoritesViewModel(get(), get(), get()) }
    scoped { MyCarsViewModel(get<MyCarsRepoInterface>(), get<LoanRepoInterface>(), get<VehicleRepoInterface>(), get<OPDInterface>(), get<SelectCurrentCarInterface>(), get<VehicleInPurchaseInterface>(), get<AuthInfoProviderInterface>(), get<LogoutObserversInterface>()) }
}
