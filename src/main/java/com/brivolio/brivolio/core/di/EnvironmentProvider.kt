/*
 * Koin definition function that returns the AbstractEnvironment read from
 * ConsumerApplication.environment each time it runs; scope and parameters go unused.
 */
package com.brivolio.brivolio.core.di

import com.brivolio.brivolio.ConsumerApplication
import com.brivolio.brivolio.core.AbstractEnvironment
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object EnvironmentProvider: ((Scope, DefinitionParameters) -> AbstractEnvironment) {
    override fun invoke(scope: Scope, parameters: DefinitionParameters) : AbstractEnvironment = ConsumerApplication.environment
}
