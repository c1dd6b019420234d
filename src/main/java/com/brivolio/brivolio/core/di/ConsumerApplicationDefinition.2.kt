package com.brivolio.brivolio.core.di

import com.brivolio.brivolio.ConsumerApplication

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal class ConsumerApplicationDefinition : Function2<Scope, DefinitionParameters, ConsumerApplication> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): ConsumerApplication {
        // Hands out ConsumerApplication.me directly instead of resolving anything from the scope.
        return ConsumerApplication.me
    }
}
