/*
 * Fetches the user's profile through Retrofit and unwraps it from the response envelope.
 * instance() returns one shared object, though the public constructor allows others.
 */
package com.brivolio.brivolio.features.account.services

import com.brivolio.brivolio.core.extensions.with
import com.brivolio.brivolio.core.utilities.SchedulerProvider
import com.brivolio.brivolio.features.account.models.Profile

import io.reactivex.Single

import java.util.concurrent.atomic.AtomicBoolean

class UserService(
    private val userCalls: UserCallsNoProxyAuthorized,
    private val scheduler: SchedulerProvider) : UserServiceInterface {

    companion object {
        fun instance(userCalls: UserCallsNoProxyAuthorized, scheduler: SchedulerProvider): UserService {
            // Only the first call builds the service; later arguments are ignored.
            if (!initialized.getAndSet(true)) {
                singleton = UserService(userCalls, scheduler)
            }

            return singleton
        }

        private lateinit var singleton: UserService
        private val initialized = AtomicBoolean()
    }

    override fun getProfile(): Single<Profile> {
        // Only the profile field reaches subscribers; request errors pass through unchanged.
        return userCalls.getProfile().map {
            it.profile
        }.with(scheduler)
    }
}
