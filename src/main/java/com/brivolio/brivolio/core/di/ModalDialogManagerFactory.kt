/*
 * Creates a ModalDialogManager through its no-argument constructor, so each invocation yields a
 * new instance whatever the scope or parameters.
 */
package com.brivolio.brivolio.core.di

import com.brivolio.brivolio.core.cache.ModalDialogManager
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object ModalDialogManagerFactory : Function2<Scope, DefinitionParameters, ModalDialogManager> {
    override fun invoke(scope: Scope, it: DefinitionParameters): ModalDialogManager {
        return ModalDialogManager()
    }
}
