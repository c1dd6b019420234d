/*
 * Supplies the SchedulerProvider for injection by ignoring the scope and parameters and returning
 * a new ApplicationSchedulerProvider on every call.
 */
package com.brivolio.brivolio.core.di

import com.brivolio.brivolio.core.utilities.ApplicationSchedulerProvider
import com.brivolio.brivolio.core.utilities.SchedulerProvider

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object SchedulerProviderFactory : (Scope, DefinitionParameters) -> SchedulerProvider {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): SchedulerProvider =
            ApplicationSchedulerProvider()
}
