/*
 * Produces a ModalDialogService whose ModalDialogCalls client and SchedulerProvider both come from
 * the resolving Koin scope.
 */
package com.brivolio.brivolio.core.di

import com.brivolio.brivolio.core.utilities.SchedulerProvider
import com.brivolio.brivolio.features.config.ModalDialogCalls
import com.brivolio.brivolio.features.config.ModalDialogService

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ModalDialogFactory : Function2<Scope, DefinitionParameters, ModalDialogService> {

    /**
     * No interface is declared here, so the factory's result type is the concrete
     * ModalDialogService itself.
     */
    override fun invoke(scope: Scope, it: DefinitionParameters) =
        ModalDialogService(
            scope.get<ModalDialogCalls>(),
            scope.get<SchedulerProvider>()
        )

}
