/*
 * Retrofit API that posts device and app details and returns the support status as a Single.
 */
package com.brivolio.brivolio.features.config

import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.POST

interface SupportStatusCalls {

    @POST("mobile-scrutiny/support-status")
    fun getSupportStatus(@Body requestBody: SupportStatusRequestModel): Single<SupportStatusResponseModel>
}
