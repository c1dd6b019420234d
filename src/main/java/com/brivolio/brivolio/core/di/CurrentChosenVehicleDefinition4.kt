/*
 * Resolves CurrentChosenVehicle for Koin exactly as CurrentChosenVehicleDefinition does, through
 * CurrentChosenVehicle.instance().
 */
package com.brivolio.brivolio.core.di

import com.brivolio.brivolio.core.cache.CurrentChosenVehicle
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object CurrentChosenVehicleDefinition4 : Function2<Scope, DefinitionParameters, com.brivolio.brivolio.core.cache.CurrentChosenVehicle> {
    /**
     * Scope and parameters are ignored; any sharing between resolutions comes from instance(), not
     * from this object.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): com.brivolio.brivolio.core.cache.CurrentChosenVehicle = CurrentChosenVehicle.instance()
}
