/*
 * Acts as a deferred factory that resolves MyCarsViewModel from the Scope it is given, not from
 * the root scope. The result comes back as Any.
 */
package com.brivolio.brivolio.features.explore.exploreMain

import com.brivolio.brivolio.features.mycars.ownedCars.MyCarsViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

class ExploreFragmentMyCarsViewModelInjector(
        private val scope: Scope,
        private val qualifier: Qualifier?,
        private val parameters: (() -> DefinitionParameters)?
) : Function0<Any> {
    override fun invoke(): Any {
        return scope.get(MyCarsViewModel::class, qualifier, parameters)
    }
}
