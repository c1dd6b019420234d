/*
 * Koin factory for ModalDialogViewModel that resolves the dialog holder and its info holder from
 * the calling scope and hands them to the constructor.
 */
package com.brivolio.brivolio.core.di

import com.brivolio.brivolio.core.cache.ModalDialogInfoInterface
import com.brivolio.brivolio.core.cache.ModalDialogInterface
import com.brivolio.brivolio.features.modals.models.ModalDialogViewModel

import kotlin.jvm.functions.Function2

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ModalDialogViewModelDefinition : Function2<Scope, DefinitionParameters, ModalDialogViewModel> {
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ): ModalDialogViewModel {
        // Both lookups are unqualified and pass no parameters, so any parameters given by the
        // caller are ignored.
        return ModalDialogViewModel(
            scope.get<ModalDialogInterface>(null, null),
            scope.get<ModalDialogInfoInterface>(null, null)
        )
    }
}
