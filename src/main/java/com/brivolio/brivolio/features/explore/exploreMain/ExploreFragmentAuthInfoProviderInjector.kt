/*
 * Acts as a deferred factory that resolves AuthInfoProviderInterface from the Koin root scope of
 * the given component. The result is typed Any, so callers must cast it.
 */
package com.brivolio.brivolio.features.explore.exploreMain

import android.content.ComponentCallbacks
import com.brivolio.brivolio.core.cache.AuthInfoProviderInterface
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier

class ExploreFragmentAuthInfoProviderInjector(
        private val callbacks: ComponentCallbacks,
        private val qualifier: Qualifier?,
        private val parameters: (() -> DefinitionParameters)?
) : Function0<Any> {
    override fun invoke(): Any {
        // Every invoke does a fresh lookup with the stored qualifier and parameters, and the
        // definition decides whether an instance is shared.
        return callbacks.getKoin().rootScope.get(AuthInfoProviderInterface::class, qualifier, parameters)
    }
}
