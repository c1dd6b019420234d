/*
 * Builds a CMSService from the CMSCalls and SchedulerProvider found in the resolving Koin scope;
 * as a Function2 over Scope and DefinitionParameters, the object can stand in for a definition
 * lambda.
 */
package com.brivolio.brivolio.core.di

import com.brivolio.brivolio.core.utilities.SchedulerProvider
import com.brivolio.brivolio.features.cms.service.CMSCalls
import com.brivolio.brivolio.features.cms.service.CMSService

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object CMSFactory : Function2<Scope, DefinitionParameters, CMSService> {

    override fun invoke(scope: Scope, it: DefinitionParameters) =
        CMSService(
            scope.get<CMSCalls>(),
            scope.get<SchedulerProvider>()
        )

}
