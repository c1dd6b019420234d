/*
 * Builds SplashViewModel from eleven dependencies drawn from the Koin scope, most resolved by type
 * alone. The cars repository is the exception: it comes from a qualified definition, so the splash
 * screen gets that specific registration rather than the default one.
 */
package com.brivolio.brivolio.core.di

import com.brivolio.brivolio.core.cache.AuthInfoProviderInterface
import com.brivolio.brivolio.core.cache.DeviceInfoInterface
import com.brivolio.brivolio.core.cache.ModalDialogInterface
import com.brivolio.brivolio.core.cache.OwnedCarsInterface
import com.brivolio.brivolio.core.cache.UiLayoutInterface
import com.brivolio.brivolio.features.cms.cache.CMSAppInfoCacheInterface
import com.brivolio.brivolio.features.cms.service.CMSRepoInterface
import com.brivolio.brivolio.features.config.ModalDialogRepoInterface
import com.brivolio.brivolio.features.config.SupportStatusRepoInterface
import com.brivolio.brivolio.features.config.UiLayoutRepoInterface
import com.brivolio.brivolio.features.mycars.ownedCars.service.MyCarsRepoInterface
import com.brivolio.brivolio.features.splash.SplashViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

object SplashViewModelDefinition : (Scope, DefinitionParameters) -> SplashViewModel {
    override operator fun invoke(scope: Scope, it: DefinitionParameters): SplashViewModel {
        // The qualifier string must match the one used when the definition was registered; Koin
        // matches it exactly, and a mismatch makes resolution throw instead of falling back to an
        // unqualified MyCarsRepoInterface.
        val mcri: MyCarsRepoInterface = scope.get(named("ShortTimeOutMyCarsRepo"))
        val ssri: SupportStatusRepoInterface = scope.get()
        val cmsri: CMSRepoInterface = scope.get()
        val cmsaici: CMSAppInfoCacheInterface = scope.get()
        val ulri: UiLayoutRepoInterface = scope.get()
        val uli: UiLayoutInterface = scope.get()
        val oci: OwnedCarsInterface = scope.get()
        val dii: DeviceInfoInterface = scope.get()
        val aipi: AuthInfoProviderInterface = scope.get()
        val mdri: ModalDialogRepoInterface = scope.get()
        val mdi: ModalDialogInterface = scope.get()

        // Positional arguments follow the order of the lookups above and must keep the
        // constructor's parameter order.
        return SplashViewModel(
            mcri,
            ssri,
            cmsri,
            cmsaici,
            ulri,
            uli,
            oci,
            dii,
            aipi,
            mdri,
            mdi
        )
    }
}
