/*
 * Adds a Bearer Authorization header from the current access_token to each outgoing request. An
 * empty token sends the request unchanged, as a guest call. The token is read on every request, so
 * a refreshed token applies to the next call.
 */
package com.brivolio.brivolio.core.network.interceptors

import com.brivolio.brivolio.core.cache.AuthInfoProviderInterface
import com.brivolio.brivolio.core.dataHolder.BrivolioConstants
import okhttp3.Interceptor
import okhttp3.Response

class AccessTokenInterceptor(private val tokenProvider: AuthInfoProviderInterface) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val access_token = tokenProvider.access_token

        // Generate the Authorization header
        if (access_token.isEmpty()) {
            //assume a guest mode call
            return chain.proceed(chain.request())
        }
        else {
            val authorisedRequest = chain.request().newBuilder()
                    .header(BrivolioConstants.authorizationHeaderName, "Bearer $access_token")
                    .build()

            return chain.proceed(authorisedRequest)
        }
    }
}
