/*
 * Retrofit builds these calls from their annotations. Both send empty bodies, and each answers
 * through a Single that emits the reply once or fails.
 */
package com.brivolio.brivolio.features.documentSign.service

import com.brivolio.brivolio.features.documentSign.model.requestModels.CancelPurchaseRequestModel
import com.brivolio.brivolio.features.documentSign.model.requestModels.RollbackRequestModel

import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Purchase process calls. Each answers a bare true or false, read as a String.
 */
interface AcquisitionCalls {
    /**
     * Cancels the purchase in progress; OPDCalls.cancelOrder is the call for an order already
     * placed.
     */
    @POST("mobile/acquisition/api/v1/purchase/cancel")
    fun cancelPurchase(@Body request: CancelPurchaseRequestModel): Single<String>

    @POST("mobile/acquisition/api/v1/purchase/rollback")
    fun rollbackPurchase(@Body request: RollbackRequestModel): Single<String>
}
