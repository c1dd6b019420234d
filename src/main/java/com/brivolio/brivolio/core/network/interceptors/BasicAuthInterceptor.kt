/*
 * Attaches basic-auth credentials to every outgoing request.
 */
package com.brivolio.brivolio.core.network.interceptors

import com.brivolio.brivolio.core.cache.CredentialsTempCacheInterface
import com.brivolio.brivolio.core.dataHolder.BrivolioConstants
import okhttp3.Credentials
import okhttp3.Interceptor
import okhttp3.Response

class BasicAuthInterceptor(private val  credentials: CredentialsTempCacheInterface) : Interceptor {
    /**
     * The getters read the credentials cache on each access and the setters discard writes, so
     * each request uses whatever the cache holds at that moment.
     */
    private var userName: String
        get() = credentials.userName
        set(value) {}


    private var password: String
        get() = credentials.password
        set(value) {}


    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()


        // header replaces any Authorization header already on the request rather than adding a
        // second one.
        val authenticatedRequest = request.newBuilder()
                .header(BrivolioConstants.authorizationHeaderName,
                        Credentials.basic(userName, password))
                .build()
        return chain.proceed(authenticatedRequest)
    }

}
