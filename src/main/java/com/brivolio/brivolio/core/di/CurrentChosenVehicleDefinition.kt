/*
 * Resolves CurrentChosenVehicle for Koin by delegating to CurrentChosenVehicle.instance().
 */
package com.brivolio.brivolio.core.di

import com.brivolio.brivolio.core.cache.CurrentChosenVehicle
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object CurrentChosenVehicleDefinition : Function2<Scope, DefinitionParameters, com.brivolio.brivolio.core.cache.CurrentChosenVehicle> {
    /**
     * Nothing is taken from the scope or parameters; whether resolutions share one object is
     * decided by instance().
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): com.brivolio.brivolio.core.cache.CurrentChosenVehicle = CurrentChosenVehicle.instance()
}
