/*
 * Holds one location's reschedule option: its driving distance, transfer fee, earliest transport
 * time and open date-time slots.
 */
package com.brivolio.brivolio.features.documentSign.model.responseModels

import com.google.gson.annotations.SerializedName
import org.joda.time.DateTime

data class LocationRescheduleData(
    val locationId: String,
    val drivingMiles: Int,
    val transferFee: Int,
    @SerializedName("earliestUtcTransportTime")
    val earliestTransportTime: DateTime,
    val dateTimeSlots: List<DateTimeSlot>,
)
