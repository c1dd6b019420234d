/*
 * Builds a KIQViewModel for a Koin definition by looking up each of its four dependencies by type
 * in the given scope; the object has Koin's definition shape, so a module can pass it where a
 * definition lambda is expected.
 */
package com.brivolio.brivolio.core.di

import com.brivolio.brivolio.core.cache.KiqInterface
import com.brivolio.brivolio.core.cache.RedToGreenInfoInterface
import com.brivolio.brivolio.features.expressCheckout.EXCOInfoInterface
import com.brivolio.brivolio.features.expressCheckout.kiq.service.KiqRepoInterface
import com.brivolio.brivolio.features.expressCheckout.kiq.viewModel.KIQViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object KiqViewModelFactory : Function2<Scope, DefinitionParameters, KIQViewModel> {
    /**
     * Arguments are positional, so their order must match the KIQViewModel constructor.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): KIQViewModel = KIQViewModel(
        scope.get<KiqRepoInterface>(),
        scope.get<KiqInterface>(),
        scope.get<EXCOInfoInterface>(),
        scope.get<RedToGreenInfoInterface>()
    )
}
