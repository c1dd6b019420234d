/*
 * Time slots offered for pickup or delivery, together with a preferred date.
 */
package com.brivolio.brivolio.features.documentSign.model.responseModels

import org.joda.time.DateTime

data class PickupDeliveryTimeSlotsData(
    val timeSlots: List<DateTimeSlot>,
    val preferredDate: DateTime,
)
