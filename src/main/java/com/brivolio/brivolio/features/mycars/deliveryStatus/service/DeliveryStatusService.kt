/*
 * Implements DeliveryStatusInterface by passing each call straight to the Retrofit
 * DeliveryStatusCallsNoProxy and applying the SchedulerProvider through the with extension.
 * Subscribers therefore need not choose threads, and no response is changed on the way.
 */
package com.brivolio.brivolio.features.mycars.deliveryStatus.service

import com.brivolio.brivolio.core.extensions.with
import com.brivolio.brivolio.core.utilities.SchedulerProvider
import com.brivolio.brivolio.features.documentSign.model.responseModels.PickupDeliveryTimeSlotsResponseModel
import com.brivolio.brivolio.features.documentSign.model.responseModels.ScheduleTransferResponseModel

import io.reactivex.Single

class DeliveryStatusService(
    private val deliveryStatusCalls: DeliveryStatusCallsNoProxy,
    private val scheduler: SchedulerProvider
) : DeliveryStatusInterface {

    override fun getTransferRescheduleOptions(): Single<PickupDeliveryTimeSlotsResponseModel> =
        deliveryStatusCalls.getTransferRescheduleOptions().with(scheduler)

    /**
     * The ids go on in the same order, route first and then option; swapping them would put each
     * one into the other path segment.
     */
    override fun rescheduleTransfer(newRouteId: String, newOptionId: String): Single<ScheduleTransferResponseModel> =
        deliveryStatusCalls.rescheduleTransfer(newRouteId, newOptionId).with(scheduler)
}
