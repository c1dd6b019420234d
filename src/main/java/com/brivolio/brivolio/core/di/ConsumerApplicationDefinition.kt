/*
 * Exposes ConsumerApplication.me to Koin as the ConsumerApplication dependency.
 */
package com.brivolio.brivolio.core.di

import com.brivolio.brivolio.ConsumerApplication
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ConsumerApplicationDefinition : Function2<Scope, DefinitionParameters, ConsumerApplication> {
    /**
     * Scope and parameters are unused; the result is whatever ConsumerApplication.me holds when
     * resolved.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): ConsumerApplication = ConsumerApplication.me
}
