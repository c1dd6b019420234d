/*
 * Builds a ConfigViewModel for Koin from nine dependencies resolved in the calling scope;
 * definition parameters are ignored.
 */
package com.brivolio.brivolio.core.di

import com.brivolio.brivolio.features.config.ConfigViewModel

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Each scope.get() resolves by type, so a missing binding for any argument fails the whole
 * creation.
 */
val configViewModelDefinition: (Scope, DefinitionParameters) -> ConfigViewModel = { scope, _ ->
    ConfigViewModel(
        splitTestServiceInterface = scope.get(),
        appRatingInterface = scope.get(),
        deviceInfoProvider = scope.get(),
        financeFilterInterface = scope.get(),
        stcInfoManager = scope.get(),
        logInAppLaunchInterface = scope.get(),
        r2GreenInfoManager = scope.get(),
        EXCOInfoManager = scope.get(),
        splitTestsManager = scope.get()
    )
}
