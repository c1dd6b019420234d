/*
 * Exchanges the stored refresh token for new tokens synchronously. Success overwrites the tokens
 * held by the auth info provider. Failure keeps them, broadcasts a local tokenRefreshFailed
 * intent, reports to Crashlytics and yields an empty AuthResponse instead of throwing.
 */
package com.brivolio.brivolio.features.account.services

import android.content.Context
import android.content.Intent
import android.util.Log

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.brivolio.brivolio.ConsumerApplication
import com.brivolio.brivolio.core.AbstractEnvironment
import com.brivolio.brivolio.core.cache.AuthInfoProviderInterface
import com.brivolio.brivolio.core.dataHolder.BrivolioConstants
import com.brivolio.brivolio.features.account.models.AuthResponse
import com.google.firebase.crashlytics.FirebaseCrashlytics

import io.reactivex.schedulers.Schedulers

import java.util.concurrent.atomic.AtomicBoolean

class TokenRefreshService private constructor(
    private val tokenRefreshCall: TokenRefreshCall,
    private val authInfoProvider: AuthInfoProviderInterface,
    private val environment: AbstractEnvironment
) : TokenRefreshInterface {

    companion object {

        fun instance(
            pTokenRefreshCall: TokenRefreshCall,
            pAuthInfoProvider: AuthInfoProviderInterface,
            pEnvironment: AbstractEnvironment
        ): TokenRefreshService {
            // Later calls return the first instance and ignore their arguments.
            if (!initialized.getAndSet(true)) {
                singleton = TokenRefreshService(pTokenRefreshCall, pAuthInfoProvider, pEnvironment)
            }

            return singleton
        }

        private lateinit var singleton: TokenRefreshService

        private val initialized = AtomicBoolean()
    }

    /**
     * Synchronized on the instance, so concurrent refreshes run one after another, each making its
     * own call with whatever refresh token is stored when it starts.
     */
    @Synchronized
    override fun refreshToken(): AuthResponse {
        // The network call runs on the io scheduler, but blockingGet makes the caller's thread
        // wait for it to finish.
        return tokenRefreshCall.refreshToken(
            clientId = environment.clientId,
            clientSecret = environment.clientSecret,
            refreshToken = authInfoProvider.refresh_token
        )
            .subscribeOn(Schedulers.io())
            .doOnSuccess { x ->
                Log.d(
                    "Token Refresh Succeeded",
                    "The new refresh and access tokens were stored"
                )

                // Both tokens are replaced, so the next refresh uses the newly issued refresh
                // token.
                authInfoProvider.refresh_token = x.refresh_token
                authInfoProvider.access_token = x.access_token
            }
            .doOnError {
                // Runs before onErrorReturn, so listeners are notified even though the caller sees
                // no exception.
                val intent = Intent()
                intent.action = BrivolioConstants.tokenRefreshFailed
                val context = ConsumerApplication.me as Context
                val manager = LocalBroadcastManager.getInstance(context)
                manager.sendBroadcast(intent)
                FirebaseCrashlytics.getInstance().recordException(
                    Exception(
                        "RestClient: Refresh Auth Token failed, with " +
                                "clientId: ${environment.clientId}." )

                )
                Log.d("Token_Refresh_failed", it.message ?: "")
                Log.d(
                    "Token Refresh failed",
                    "The old refresh and access tokens were kept"
                )
            }
            .onErrorReturn(
                {
                    // Turns any error into an empty response, so blockingGet returns normally and
                    // does not throw when the refresh fails.
                    AuthResponse.emptyAuth()
                }
            )
            .blockingGet()
    }
}
