/*
 * Builds an OPDService, exposed as OPDInterface, that combines two call clients, OPDCalls and
 * AcquisitionCalls, with the SchedulerProvider resolved from the Koin scope.
 */
package com.brivolio.brivolio.core.di

import com.brivolio.brivolio.core.utilities.SchedulerProvider
import com.brivolio.brivolio.features.documentSign.service.AcquisitionCalls
import com.brivolio.brivolio.features.documentSign.service.OPDCalls
import com.brivolio.brivolio.features.documentSign.service.OPDInterface
import com.brivolio.brivolio.features.documentSign.service.OPDService

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object OPDFactory : Function2<Scope, DefinitionParameters, OPDInterface> {

    /**
     * The explicit OPDInterface return type keeps the concrete OPDService out of the factory's
     * signature, and each client is fetched by its own type.
     */
    override fun invoke(scope: Scope, it: DefinitionParameters): OPDInterface =
        OPDService(
            scope.get<OPDCalls>(),
            scope.get<AcquisitionCalls>(),
            scope.get<SchedulerProvider>()
        )

}
