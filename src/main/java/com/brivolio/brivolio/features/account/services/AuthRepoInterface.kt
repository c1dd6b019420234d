/*
 * Contract for obtaining auth tokens, implemented by AuthService; both methods resolve to an
 * AuthResponse, so account creation also ends in a token response.
 */
package com.brivolio.brivolio.features.account.services

import com.brivolio.brivolio.features.account.models.AuthResponse
import com.brivolio.brivolio.features.account.models.CreateAccountRequest

import io.reactivex.Single

interface AuthRepoInterface {
    fun authToken(
        username: String,
        password: String
    ): Single<AuthResponse>

    fun createAccount(
        createAccountRequest: CreateAccountRequest
    ): Single<AuthResponse>
}
