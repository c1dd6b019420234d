/*
 * Builds an AccessTokenInterceptor for Koin by resolving the AuthInfoProviderInterface bean from
 * the given scope and passing it to the interceptor's constructor; the definition parameters are
 * ignored.
 */
package com.brivolio.brivolio.core.di

import com.brivolio.brivolio.core.cache.AuthInfoProviderInterface
import com.brivolio.brivolio.core.network.interceptors.AccessTokenInterceptor
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object AccessTokenInterceptorFactory : Function2<Scope, DefinitionParameters, AccessTokenInterceptor> {
    override fun invoke(scope: Scope, it: DefinitionParameters): AccessTokenInterceptor {
        val aipi: AuthInfoProviderInterface = scope.get()
        return AccessTokenInterceptor(aipi)
    }
}
