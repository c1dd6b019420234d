/*
 * Builds token and sign-up requests over two Retrofit interfaces, filling client credentials and
 * scopes from the environment. It chains sign-up into a password login so callers receive tokens,
 * and instance() hands out one shared object.
 */
package com.brivolio.brivolio.features.account.services

import com.brivolio.brivolio.core.AbstractEnvironment
import com.brivolio.brivolio.core.extensions.with
import com.brivolio.brivolio.core.utilities.SchedulerProvider
import com.brivolio.brivolio.features.account.models.AuthResponse
import com.brivolio.brivolio.features.account.models.CreateAccountRequest

import io.reactivex.Single

import java.util.concurrent.atomic.AtomicBoolean

class AuthService private constructor(
    private val authCalls: AuthCalls,
    private val accountCreateCalls: AccountCreateCalls,
    private val environment: AbstractEnvironment,
    private val scheduler: SchedulerProvider
) : AuthRepoInterface {

    companion object {
        fun instance(
            pAuthCalls: AuthCalls,
            pAccountCreateCalls: AccountCreateCalls,
            pEnvironment: AbstractEnvironment,
            pScheduler: SchedulerProvider
        ): AuthService {
            // Only the first call constructs the service; later calls ignore their arguments and
            // return that first instance.
            if (!initialized.getAndSet(true)) {
                singleton = AuthService(pAuthCalls, pAccountCreateCalls, pEnvironment, pScheduler)
            }

            return singleton
        }

        private lateinit var singleton: AuthService
        private val initialized = AtomicBoolean()
    }

    override fun authToken(
        username: String,
        password: String
    ): Single<AuthResponse> {
        // Sends the OAuth2 password grant, with the client id, secret and scopes taken from the
        // environment.
        return authCalls.authToken(
            environment.clientId, environment.clientSecret, username, password, "password", environment.scopes
        )
            .with(scheduler)
    }

    override fun createAccount(createAccountRequest: CreateAccountRequest): Single<AuthResponse> {
        // The creation response is discarded; on success the request's email and password are used
        // to log in, while a creation error skips login and reaches the subscriber.
        return accountCreateCalls.createAccount(createAccountRequest).flatMap {
            authToken(createAccountRequest.email, createAccountRequest.password)
        }.with(scheduler)
    }
}
