package com.brivolio.brivolio.core.network

import com.brivolio.brivolio.core.cache.AuthInfoProviderInterface
import com.brivolio.brivolio.core.dataHolder.BrivolioConstants
import com.brivolio.brivolio.features.account.services.TokenRefreshInterface
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

class TokenRefreshNeededAuthenticator private constructor(private val tokenRefreshService: TokenRefreshInterface, private val tokenProvider: AuthInfoProviderInterface) : Authenticator {
    companion object {
        private var instance: TokenRefreshNeededAuthenticator? = null

        /**
         * One instance per process; arguments passed after the first call are ignored.
         */
        @Synchronized
        fun instance(tokenRefreshService: TokenRefreshInterface, tokenInfoProvider: AuthInfoProviderInterface): TokenRefreshNeededAuthenticator {

            instance?.let {existingInstance ->
                return existingInstance
            } ?: run {
                instance = TokenRefreshNeededAuthenticator(tokenRefreshService, tokenInfoProvider)
                return instance as TokenRefreshNeededAuthenticator
            }
        }
    }

    // this block looks like nothing is going on, however since this is a token refresh,
    // if another thread updated the access_token, we assume it was successful
    // the threads that weren't suspended are going to ask for a new access_token
    // therefore if another thread got suspended and successfully got the access_token, the new value == latest

    override fun authenticate(route: Route?, response: Response): Request? {
        //note: this method gets called if and only if
        // 1.a call has failed 2. 401 is received

        val access_token_old = tokenProvider.access_token

        // Locks the singleton, so at most one thread refreshes at a time; refreshToken runs while
        // holding the lock, and queued threads then see the refreshed token.
        synchronized (this) {

            // Example: two calls fail with token A; the first refreshes to B; the second reads B
            // here, finds it differs from A, and reuses B without refreshing.
            val access_token_new = tokenProvider.access_token
            var shouldRefreshToken = true
            // if another thread had already fixed the access_token to existing usage
            // another thread could have suspended and received access_token
            if (access_token_new != access_token_old) {
                // if a different thread gets to refresh the value then this should no long be a new token
                shouldRefreshToken = false
            }

            // note important when we got a 401, but the bearer flag wasn't set, i.e. didn't make the call, remove it
            if(response.request().header(BrivolioConstants.authorizationHeaderName) == null) {
                // Returning null makes OkHttp stop and hand the 401 back to the caller.
                return null
            }

            if (!shouldRefreshToken) {
                // this opt will trigger when:
                // 2 parties attempted to make a request, they received access_token A
                // the first party suspended, the second got a 401, refreshed to B and got new info
                // then the first party called back in after suspis resumed, received still old values
                // 1st party will then attempt to reuse local refference of access_token A again
                // but we know we already refresed it ==> is store in tokenProvider
                // therefore calling again here other than giving get option should not be done
                // again too costly

                val newCrendentials = String.format("Bearer %s", access_token_new)
                // Retries with the token another thread stored, the one read inside the lock.
                return response
                        .request()
                        .newBuilder()
                        .header(BrivolioConstants.authorizationHeaderName, newCrendentials)
                        .build()
            }
            else {
                // new info
                val newUserInfo = tokenRefreshService.refreshToken()
                // pass back the new info
                newUserInfo?.let {
                    // note we don't want to put headers onto a URL if the header isn't set, however
                    // we wouldn't be here if didn't set it in the first place
                    return response
                            .request()
                            .newBuilder()
                            .header(BrivolioConstants.authorizationHeaderName, String.format("Bearer %s", it.access_token))
                            .build()
                }
                    ?:
                    // refresh failed, give up on the request
                    return null
            }
        }
    }
}
