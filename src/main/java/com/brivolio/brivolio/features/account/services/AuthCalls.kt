/*
 * A Retrofit service for the password-grant token request: all six values go form-encoded in the
 * POST body, and the Single emits one AuthResponse or an error.
 */
package com.brivolio.brivolio.features.account.services

import com.brivolio.brivolio.features.account.models.AuthResponse

import io.reactivex.Single

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface AuthCalls {
    /**
     * The OAuth token request (password grant) on the proxy client.
     */
    @FormUrlEncoded
    @POST("oauth/token")
    fun authToken(
        @Field("client_id") clientId: String,
        @Field("client_secret") clientSecret: String,
        @Field("username") username: String,
        @Field("password") password: String,
        @Field("grant_type") grantType: String,
        @Field("scope") scope: String
    ): Single<AuthResponse>
}
