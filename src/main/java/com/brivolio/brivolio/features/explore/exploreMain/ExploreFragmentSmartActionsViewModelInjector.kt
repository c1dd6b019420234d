/*
 * Acts as a deferred factory that resolves SmartActionsViewModel from the supplied Scope, not the
 * root scope. It returns Any and looks the instance up again on each invoke.
 */
package com.brivolio.brivolio.features.explore.exploreMain

import com.brivolio.brivolio.features.smartActions.viewModels.SmartActionsViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

class ExploreFragmentSmartActionsViewModelInjector(
        private val scope: Scope,
        private val qualifier: Qualifier?,
        private val parameters: (() -> DefinitionParameters)?
) : Function0<Any> {
    override fun invoke(): Any {
        return scope.get(SmartActionsViewModel::class, qualifier, parameters)
    }
}
