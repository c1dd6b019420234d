/*
 * Declares the Retrofit endpoints that DeliveryStatusService wraps. Neither call takes an order
 * id, so the order is never named in the request.
 */
package com.brivolio.brivolio.features.mycars.deliveryStatus.service

import com.brivolio.brivolio.features.documentSign.model.responseModels.PickupDeliveryTimeSlotsResponseModel
import com.brivolio.brivolio.features.documentSign.model.responseModels.ScheduleTransferResponseModel

import io.reactivex.Single

import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * The delivery or pickup of the signed-in user's placed order: the time slots it can move to, and
 * the move itself.
 */
interface DeliveryStatusCallsNoProxy {
    /**
     * A parameterless GET.
     */
    @GET("mobile/mycars/api/v1/orderplaced/transfer/reschedule-options")
    fun getTransferRescheduleOptions(): Single<PickupDeliveryTimeSlotsResponseModel>

    /**
     * Retrofit URL-encodes both ids into their path segments, and the POST sends no body.
     */
    @POST("mobile/mycars/api/v1/orderplaced/transfer/reschedule/routeId/{routeId}/optionId/{optionId}")
    fun rescheduleTransfer(
        @Path("routeId") newRouteId: String,
        @Path("optionId") newOptionId: String
    ): Single<ScheduleTransferResponseModel>
}
