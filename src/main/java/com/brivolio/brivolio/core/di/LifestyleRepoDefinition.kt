/*
 * Provides LifestyleRepoInterface to Koin by obtaining a LifestyleService through its instance
 * factory with three dependencies resolved from the scope, then casting the result to the
 * interface.
 */
package com.brivolio.brivolio.core.di

import com.brivolio.brivolio.features.explore.lifestyle.LifestyleRepoInterface
import com.brivolio.brivolio.features.explore.lifestyle.LifestyleService
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object LifestyleRepoDefinition : Function2<Scope, DefinitionParameters, LifestyleRepoInterface> {
    /**
     * The cast throws ClassCastException if instance returns an object that does not implement
     * LifestyleRepoInterface.
     */
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ): LifestyleRepoInterface = LifestyleService.instance(scope.get(), scope.get(),
            scope.get()) as LifestyleRepoInterface
}
