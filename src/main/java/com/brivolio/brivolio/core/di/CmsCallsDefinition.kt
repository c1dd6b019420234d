/*
 * Builds CMSCalls on a new third-party RestClient aimed at the environment's CMS base URL rather
 * than on a client resolved from the Koin scope.
 */
package com.brivolio.brivolio.core.di

import com.brivolio.brivolio.ConsumerApplication
import com.brivolio.brivolio.core.network.restClients.RestClientFactory
import com.brivolio.brivolio.features.cms.service.CMSCalls
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object CmsCallsDefinition : (Scope, DefinitionParameters) -> CMSCalls {
    override fun invoke(defScope: Scope, definitionParameters: DefinitionParameters): CMSCalls {
        // The URL is read whenever Koin invokes this.
        return RestClientFactory.create3rdPartyRestClient(ConsumerApplication.environment.cmsBaseUrl)
            .createService(CMSCalls::class.java)
    }
}
