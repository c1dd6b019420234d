/*
 * Declares the POST endpoint for the UI layout, sending the request model as the body and emitting
 * one response.
 */
package com.brivolio.brivolio.features.config

import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.POST

interface UiLayoutCalls {
    @POST("mobile/support/api/v1/ui-layout")
    fun getUiLayout(@Body requestBody: UiLayoutRequestModel): Single<UiLayoutResponseModel>
}
