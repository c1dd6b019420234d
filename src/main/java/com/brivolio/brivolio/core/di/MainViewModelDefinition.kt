/*
 * Assembles MainViewModel from eight dependencies that are resolved by type out of the supplied
 * Koin scope, evaluated top to bottom, then passed positionally to the constructor.
 */
package com.brivolio.brivolio.core.di

import com.brivolio.brivolio.core.cache.AppRatingInterface
import com.brivolio.brivolio.core.cache.AuthInfoProviderInterface
import com.brivolio.brivolio.core.cache.DeviceInfoInterface
import com.brivolio.brivolio.core.cache.FeatureIntroInterface
import com.brivolio.brivolio.core.cache.LogInAppLaunchInterface
import com.brivolio.brivolio.core.cache.OwnedCarsInterface
import com.brivolio.brivolio.core.cache.STCInfoInterface
import com.brivolio.brivolio.features.cms.cache.CMSAPPInfoInterface
import com.brivolio.brivolio.features.main.MainViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object MainViewModelDefinition : (Scope, DefinitionParameters) -> MainViewModel {
    override operator fun invoke(scope: Scope, it: DefinitionParameters): MainViewModel {
        // Each lookup is keyed on the declared interface type; changing an annotation to another
        // type makes get() resolve a different definition, or fail if none exists.
        val oci: OwnedCarsInterface = scope.get()
        val aipi: AuthInfoProviderInterface = scope.get()
        val ari: AppRatingInterface = scope.get()
        val cmsappii: CMSAPPInfoInterface = scope.get()
        val dii: DeviceInfoInterface = scope.get()
        val fii: FeatureIntroInterface = scope.get()
        val liali: LogInAppLaunchInterface = scope.get()
        val stcii: STCInfoInterface = scope.get()
        // Argument order mirrors the vals above and must follow the constructor's parameters.
        return MainViewModel(oci, aipi, ari, cmsappii, dii, fii, liali, stcii)
    }
}
