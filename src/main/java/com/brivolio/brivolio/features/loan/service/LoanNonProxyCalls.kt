/*
 * Declares three vehicle-scoped Retrofit endpoints for recurring autopay: an eligibility check,
 * setup and cancellation, each returning an RxJava Single. Setup and cancel reply with the shared
 * ApiBaseModel rather than a loan-specific model.
 */
package com.brivolio.brivolio.features.loan.service

import com.brivolio.brivolio.core.bases.ApiBaseModel
import com.brivolio.brivolio.features.loan.model.requestModels.CancelPaymentRequest
import com.brivolio.brivolio.features.loan.model.requestModels.SetupAutoPayRequest
import com.brivolio.brivolio.features.loan.model.responseModels.EligibilityResponseModel

import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface LoanNonProxyCalls {

    /**
     * Unlike the two POSTs below, this path has no leading slash, so it is appended to the base
     * URL's path rather than resolved from the host root.
     */
    @GET("mobile/loanservicing/api/v1/paymenteligibility/recurring/vehicleId/{vehicleId}")
    fun getAutopayEligibilityByVehicleId(@Path("vehicleId") vehicleId: String): Single<EligibilityResponseModel>

    @POST("/mobile/loanservicing/api/v1/payment/schedule/recurring/vehicleid/{vehicleId}")
    fun setupAutoPayByVehicleId(@Path("vehicleId") vehicleId: String, @Body requestBody: SetupAutoPayRequest): Single<ApiBaseModel>

    @POST("/mobile/loanservicing/api/v1/payment/cancel/recurring/vehicleid/{vehicleId}")
    fun cancelAutoPayByVehicleId(@Path("vehicleId") vehicleId: String, @Body requestBody: CancelPaymentRequest): Single<ApiBaseModel>
}
