/*
 * Assembles a MyCarsService from the local cache types AppDatabase and OwnedCarsInterface, the
 * MyCarsCalls client and a SchedulerProvider, all taken from the Koin scope.
 */
package com.brivolio.brivolio.core.di

import com.brivolio.brivolio.core.cache.AppDatabase
import com.brivolio.brivolio.core.cache.OwnedCarsInterface
import com.brivolio.brivolio.core.utilities.SchedulerProvider
import com.brivolio.brivolio.features.mycars.ownedCars.service.MyCarsCalls
import com.brivolio.brivolio.features.mycars.ownedCars.service.MyCarsService

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object MyCarsFactory : Function2<Scope, DefinitionParameters, MyCarsService> {

    /**
     * All four dependencies are resolved in constructor order, and any missing definition throws
     * before MyCarsService is constructed.
     */
    override fun invoke(scope: Scope, it: DefinitionParameters) =
        MyCarsService(
            scope.get<AppDatabase>(),
            scope.get<MyCarsCalls>(),
            scope.get<OwnedCarsInterface>(),
            scope.get<SchedulerProvider>()
        )

}
