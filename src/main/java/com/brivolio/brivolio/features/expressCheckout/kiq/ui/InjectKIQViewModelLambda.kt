package com.brivolio.brivolio.features.expressCheckout.kiq.ui

import android.content.ComponentCallbacks
import com.brivolio.brivolio.features.expressCheckout.kiq.viewModel.KIQViewModel
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

/**
 * This class is a function that would be used to
 * lazily inject the dependency that it represents. This version
 * is used to inject an instance of `features/expressCheckout/kiq/viewModel/KIQViewModel`
 * from among *other similar* instances based on the `qualifier`
 */
class InjectKIQViewModelLambda(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?,
): () -> KIQViewModel {

    /**
     * Lazily injects a `features/expressCheckout/kiq/viewModel/KIQViewModel`
     * instance represented by this lambda
     *
     * @return `KIQViewModel`
     */
    override fun invoke(): KIQViewModel {
        // The container is reached through the callbacks each time, so building this lambda never
        // touches Koin. Only calling it does.
        val scope = callbacks.getKoin().rootScope
        // The qualifier and parameters go to Koin as given. Koin throws if no `KIQViewModel`
        // definition matches.
        return scope.get<KIQViewModel>(qualifier, parameters)
    }
}
