/*
 * Koin definition function that ignores its scope and parameters and returns the
 * ConsumerApplication.me value held statically by ConsumerApplication.
 */
package com.brivolio.brivolio.core.di

import com.brivolio.brivolio.ConsumerApplication
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ConsumerApplicationProvider : ((Scope, DefinitionParameters) -> ConsumerApplication) {
    override fun invoke(scope: Scope, parameters: DefinitionParameters) : ConsumerApplication = ConsumerApplication.me
}
