/*
 * Registers one shared definition whose instance comes from SchedulerProviderFactory, which
 * receives the definition's scope and parameters; Koin creates it once and then reuses it.
 */
package com.brivolio.brivolio.core.di

import com.brivolio.brivolio.core.utilities.SchedulerProvider
import org.koin.core.module.Module

internal object RxModuleDefinition : Function1<Module, Unit> {
    override fun invoke(module: Module) {
        module.apply {
            single {
                SchedulerProviderFactory(this, it)
            }
        }
    }
}
