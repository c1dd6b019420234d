/*
 * Builds a DocumentService exposed as DocumentInterface, giving it two call clients, DocumentCalls
 * and DocumentCallsNoProxy, plus the SchedulerProvider, all resolved from the Koin scope each time
 * the factory runs.
 */
package com.brivolio.brivolio.core.di

import com.brivolio.brivolio.core.utilities.SchedulerProvider
import com.brivolio.brivolio.features.documentSign.service.DocumentCalls
import com.brivolio.brivolio.features.documentSign.service.DocumentCallsNoProxy
import com.brivolio.brivolio.features.documentSign.service.DocumentInterface
import com.brivolio.brivolio.features.documentSign.service.DocumentService

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object DocumentFactory : Function2<Scope, DefinitionParameters, DocumentInterface> {

    /**
     * Each client is looked up by its own type, so both need their own Koin definition, and they
     * are passed in constructor order.
     */
    override fun invoke(scope: Scope, it: DefinitionParameters): DocumentInterface =
        DocumentService(
            scope.get<DocumentCalls>(),
            scope.get<DocumentCallsNoProxy>(),
            scope.get<SchedulerProvider>()
        )

}
