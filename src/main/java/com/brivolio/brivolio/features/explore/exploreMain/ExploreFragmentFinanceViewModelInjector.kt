/*
 * Acts as a deferred factory that resolves FinanceViewModel from the Koin root scope of the given
 * component, returned as Any for the caller to cast.
 */
package com.brivolio.brivolio.features.explore.exploreMain

import android.content.ComponentCallbacks
import com.brivolio.brivolio.features.finance.viewModel.FinanceViewModel
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier

class ExploreFragmentFinanceViewModelInjector(
        private val callbacks: ComponentCallbacks,
        private val qualifier: Qualifier?,
        private val parameters: (() -> DefinitionParameters)?
) : Function0<Any> {
    override fun invoke(): Any {
        // The lookup runs again on each invoke, using the stored qualifier and optional
        // parameters.
        return callbacks.getKoin().rootScope.get(FinanceViewModel::class, qualifier, parameters)
    }
}
