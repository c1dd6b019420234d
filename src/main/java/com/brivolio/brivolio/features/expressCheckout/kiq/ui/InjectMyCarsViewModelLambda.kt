package com.brivolio.brivolio.features.expressCheckout.kiq.ui

import com.brivolio.brivolio.features.mycars.ownedCars.MyCarsViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

/**
 * This class is a function that would be used to
 * lazily inject the dependency that it represents. This version
 * is used to inject an instance of
 * `features/mycars/ownedCars/MyCarsViewModel` from among
 * *other similar* instances based on the `qualifier`
 */
class InjectMyCarsViewModelLambda(
    private val scope: Scope,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?,
): () -> MyCarsViewModel {

    /**
     * Lazily injects a `features/mycars/ownedCars/MyCarsViewModel`
     * instance represented by this lambda
     *
     * @return `MyCarsViewModel`
     */
    override fun invoke(): MyCarsViewModel {
        // This resolves from the scope passed in, not the root scope, so the caller decides which
        // scope supplies the instance.
        return scope.get<MyCarsViewModel>(qualifier, parameters)
    }
}
