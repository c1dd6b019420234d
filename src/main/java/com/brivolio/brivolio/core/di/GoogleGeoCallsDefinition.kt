/*
 * Creates GoogleGeoCalls on a third-party RestClient built here from the environment's Google
 * geocoding base URL, so it does not depend on any RestClient bound in the Koin scope.
 */
package com.brivolio.brivolio.core.di

import com.brivolio.brivolio.ConsumerApplication
import com.brivolio.brivolio.core.network.restClients.RestClientFactory
import com.brivolio.brivolio.features.tracker.service.GoogleGeoCalls
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object GoogleGeoCallsDefinition : (Scope, DefinitionParameters) -> GoogleGeoCalls {
    override fun invoke(
        defScope: Scope,
        definitionParameters: DefinitionParameters
    ): GoogleGeoCalls {
        // The factory is called on every invocation of this definition.
        return RestClientFactory.create3rdPartyRestClient(ConsumerApplication.environment.googleGeocodeBaseUrl)
            .createService(GoogleGeoCalls::class.java)
    }
}
