/*
 * Retrofit declaration of the profile fetch; UserService maps its response to the contained
 * Profile.
 */
package com.brivolio.brivolio.features.account.services

import com.brivolio.brivolio.features.account.models.ProfileResponse

import io.reactivex.Single

import retrofit2.http.GET

interface UserCallsNoProxyAuthorized {
    @GET("mobile/accounts/api/v1/profile")
    fun getProfile(
    ): Single<ProfileResponse>
}
