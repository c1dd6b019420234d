/*
 * Registers the TimeTrackerManager object with Koin.
 */
package com.brivolio.brivolio.core.di

import com.brivolio.brivolio.core.cache.TimeTrackerManager
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object TimeTrackerManagerDefinition : Function2<Scope, DefinitionParameters, TimeTrackerManager> {
    /**
     * TimeTrackerManager is referenced as an object, so all resolutions share one instance
     * regardless of scope or parameters.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): TimeTrackerManager = TimeTrackerManager
}
