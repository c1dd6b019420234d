/*
 * Supplies basic-auth credentials when OkHttp asks for a retry after an authentication challenge.
 * The companion holds one shared instance, so the credentials provider from the first instance
 * call is kept and later arguments are ignored. authenticate reads userName and password at the
 * moment of the retry, not when the instance is created.
 */
package com.brivolio.brivolio.core.network

import com.brivolio.brivolio.core.cache.CredentialsTempCacheInterface
import com.brivolio.brivolio.core.dataHolder.BrivolioConstants
import okhttp3.Authenticator
import okhttp3.Credentials
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

/**
    this Authenticator retries a request that had no authorization header, using basic auth credentials
*/
class AccessTokenAuthenticator private constructor (credentialsProvider: CredentialsTempCacheInterface) : Authenticator {
    private val credentialsProvider: CredentialsTempCacheInterface = credentialsProvider

    companion object {
        private var instance: AccessTokenAuthenticator? = null

        @Synchronized
        fun instance(credentialsProvider: CredentialsTempCacheInterface): AccessTokenAuthenticator {

            instance?.let {existingInstance ->
                return existingInstance
            } ?: run {
                instance = AccessTokenAuthenticator(credentialsProvider)
                return instance as AccessTokenAuthenticator
            }
        }
    }

    override fun authenticate(route: Route?, response: Response): Request? {
        // A request that already carried the header failed with credentials attached, so returning
        // null tells OkHttp to give up instead of retrying forever.
        if (response.request().header(BrivolioConstants.authorizationHeaderName) != null) {
            return null
        }

        val cre = Credentials.basic(credentialsProvider.userName, credentialsProvider.password)


        return response.request()
                .newBuilder()
                .header(BrivolioConstants.authorizationHeaderName, cre)
                .build()
    }
}
