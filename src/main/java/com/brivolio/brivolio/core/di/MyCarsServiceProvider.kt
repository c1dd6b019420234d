package com.brivolio.brivolio.core.di

import com.brivolio.brivolio.features.mycars.ownedCars.service.MyCarsService
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal object MyCarsServiceProvider : ((Scope, DefinitionParameters) -> MyCarsService) {
    /**
     * service comes only from the definition named "ShortTimeOutMyCarsCalls", so that string must
     * match its registration exactly; the other arguments resolve by type.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters) : MyCarsService =
            MyCarsService(
                    mDB = scope.get(),
                    service = scope.get(qualifier = named("ShortTimeOutMyCarsCalls")),
                    ownedCarsInterface = scope.get(),
                    schedulers = scope.get()
            )
}
