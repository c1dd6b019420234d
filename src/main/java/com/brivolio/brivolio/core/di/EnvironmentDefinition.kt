/*
 * Exposes ConsumerApplication.environment to Koin as the AbstractEnvironment dependency.
 */
package com.brivolio.brivolio.core.di

import com.brivolio.brivolio.ConsumerApplication
import com.brivolio.brivolio.core.AbstractEnvironment
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object EnvironmentDefinition : Function2<Scope, DefinitionParameters, AbstractEnvironment> {
    /**
     * The same property supplies the base URLs read by the auth RestClient definitions, so
     * injected code and those clients see one source.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): AbstractEnvironment = ConsumerApplication.environment
}
