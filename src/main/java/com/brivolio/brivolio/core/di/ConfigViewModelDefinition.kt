package com.brivolio.brivolio.core.di

import com.brivolio.brivolio.features.config.ConfigViewModel

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Each scope.get() resolves by the parameter's declared type, so all nine bindings must be
 * registered.
 */
val configViewModelDefinition: (Scope, DefinitionParameters) -> ConfigViewModel = { scope, _ ->
    ConfigViewModel(
        stsi = scope.get(),
        ari = scope.get(),
        dii = scope.get(),
        ffi = scope.get(),
        stcii = scope.get(),
        liali = scope.get(),
        rtgii = scope.get(),
        excoii = scope.get(),
        stci = scope.get()
    )
}
