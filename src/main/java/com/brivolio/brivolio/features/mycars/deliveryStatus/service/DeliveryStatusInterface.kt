/*
 * The reschedule calls that screens depend on, implemented by DeliveryStatusService, whose Singles
 * come with the scheduler applied.
 */
package com.brivolio.brivolio.features.mycars.deliveryStatus.service

import com.brivolio.brivolio.features.documentSign.model.responseModels.PickupDeliveryTimeSlotsResponseModel
import com.brivolio.brivolio.features.documentSign.model.responseModels.ScheduleTransferResponseModel

import io.reactivex.Single

interface DeliveryStatusInterface {
    fun getTransferRescheduleOptions(): Single<PickupDeliveryTimeSlotsResponseModel>

    fun rescheduleTransfer(newRouteId: String, newOptionId: String): Single<ScheduleTransferResponseModel>
}
