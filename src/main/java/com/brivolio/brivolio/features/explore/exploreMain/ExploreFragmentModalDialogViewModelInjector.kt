/*
 * Acts as a deferred factory that resolves ModalDialogViewModel from the Koin root scope of the
 * given component. It returns Any, so the caller must cast, and it does a fresh lookup on each
 * invoke.
 */
package com.brivolio.brivolio.features.explore.exploreMain

import android.content.ComponentCallbacks
import com.brivolio.brivolio.features.modals.models.ModalDialogViewModel
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier

class ExploreFragmentModalDialogViewModelInjector(
        private val callbacks: ComponentCallbacks,
        private val qualifier: Qualifier?,
        private val parameters: (() -> DefinitionParameters)?
) : Function0<Any> {
    override fun invoke(): Any {
        return callbacks.getKoin().rootScope.get(ModalDialogViewModel::class, qualifier, parameters)
    }
}
