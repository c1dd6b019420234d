/*
 * Creates a SplitTestService and returns it as SplitTestServiceInterface, pulling the
 * SplitTestCalls client and SchedulerProvider from the Koin scope.
 */
package com.brivolio.brivolio.core.di

import com.brivolio.brivolio.core.utilities.SchedulerProvider
import com.brivolio.brivolio.features.config.SplitTestCalls
import com.brivolio.brivolio.features.config.SplitTestService
import com.brivolio.brivolio.features.config.SplitTestServiceInterface

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object SplitTestFactory : Function2<Scope, DefinitionParameters, SplitTestServiceInterface> {

    /**
     * Because the declared return type is the interface, code that uses this factory depends only
     * on SplitTestServiceInterface.
     */
    override fun invoke(scope: Scope, it: DefinitionParameters): SplitTestServiceInterface =
        SplitTestService(
            scope.get<SplitTestCalls>(),
            scope.get<SchedulerProvider>()
        )

}
