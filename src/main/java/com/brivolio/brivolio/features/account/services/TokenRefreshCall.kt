/*
 * A Retrofit service that posts the refresh token form-encoded to the token endpoint; Kotlin
 * callers may leave out grantType, which then defaults to refresh_token.
 */
package com.brivolio.brivolio.features.account.services

import com.brivolio.brivolio.features.account.models.AuthResponse

import io.reactivex.Single

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface TokenRefreshCall {
    /**
     * The OAuth token request with the refresh_token grant: a new access and refresh token pair.
     */
    @FormUrlEncoded
    @POST("oauth/token")
    fun refreshToken(
        @Field("client_id") clientId: String,
        @Field("client_secret") clientSecret: String,
        @Field("refresh_token") refreshToken: String,
        @Field("grant_type") grantType: String = "refresh_token"
    ): Single<AuthResponse>
}
