/*
 * Gives Koin a PermissionHandlerInterface backed by a PermissionManager built with no arguments,
 * so neither the scope nor the definition parameters are read.
 */
package com.brivolio.brivolio.core.di

import com.brivolio.brivolio.core.PermissionHandlerInterface
import com.brivolio.brivolio.core.PermissionManager
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object PermissionHandlerDefinition  : Function2<Scope, DefinitionParameters, PermissionHandlerInterface> {
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ): PermissionHandlerInterface = PermissionManager()
}
