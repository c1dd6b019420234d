package com.brivolio.brivolio.core.di

import com.brivolio.brivolio.core.cache.CurrentChosenVehicle

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Ignores scope and parameters; every resolution returns whatever CurrentChosenVehicle.instance()
 * hands back.
 */
internal class CurrentChosenVehicleDefinition : Function2<Scope, DefinitionParameters, CurrentChosenVehicle> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): CurrentChosenVehicle {
        return CurrentChosenVehicle.instance()
    }

}
