/*
 * Retrofit declaration of the account-creation endpoint; AuthService calls it and, once it
 * succeeds, requests a token for the new account.
 */
package com.brivolio.brivolio.features.account.services

import com.brivolio.brivolio.features.account.models.CreateAccountRequest
import com.brivolio.brivolio.features.account.models.CreateAccountResponse

import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.POST

interface AccountCreateCalls {
    @POST("mobile/accounts/api/v1/create")
    fun createAccount(@Body requestBody: CreateAccountRequest): Single<CreateAccountResponse>
}
