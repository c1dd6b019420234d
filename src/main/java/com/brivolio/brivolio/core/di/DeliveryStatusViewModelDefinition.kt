/*
 * Builds a DeliveryStatusViewModel by pulling its four dependencies from the Koin scope it is
 * handed and passing them to the constructor in order.
 */
package com.brivolio.brivolio.core.di

import com.brivolio.brivolio.core.cache.AuthInfoProviderInterface
import com.brivolio.brivolio.features.documentSign.service.OPDInterface
import com.brivolio.brivolio.features.documentSign.service.PlaidRepoInterface
import com.brivolio.brivolio.features.mycars.deliveryStatus.service.DeliveryStatusInterface
import com.brivolio.brivolio.features.mycars.deliveryStatus.viewModel.DeliveryStatusViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object DeliveryStatusViewModelDefinition : (Scope, DefinitionParameters) -> DeliveryStatusViewModel {
    override operator fun invoke(scope: Scope, it: DefinitionParameters): DeliveryStatusViewModel {
        // Each val's declared type picks which definition get() resolves, so dropping the
        // annotation leaves get() with no type to look up.
        val dsi: DeliveryStatusInterface = scope.get()
        val aipi: AuthInfoProviderInterface = scope.get()
        val pri: PlaidRepoInterface = scope.get()
        val opdi: OPDInterface = scope.get()
        return DeliveryStatusViewModel(dsi, aipi, pri, opdi)
    }
}
