/*
 * Retrofit call that GETs the modals endpoint, emitting one parsed response.
 */
package com.brivolio.brivolio.features.config

import io.reactivex.Single

import retrofit2.http.GET

interface ModalDialogCalls {
    @GET("mobile/support/api/v1/modals")
    fun getModals(): Single<ModalDialogResponseModel>
}
