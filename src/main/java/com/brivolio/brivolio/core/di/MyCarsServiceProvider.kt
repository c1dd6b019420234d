package com.brivolio.brivolio.core.di

import com.brivolio.brivolio.features.mycars.ownedCars.service.MyCarsService
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal object MyCarsServiceProvider : ((Scope, DefinitionParameters) -> MyCarsService) {
    /**
     * myCarsCalls comes only from the definition named "ShortTimeOutMyCarsCalls", so that string must
     * match its registration exactly; the other arguments resolve by type.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters) : MyCarsService =
            MyCarsService(
                    db = scope.get(),
                    myCarsCalls = scope.get(qualifier = named("ShortTimeOutMyCarsCalls")),
                    ownedCars = scope.get(),
                    scheduler = scope.get()
            )
}
