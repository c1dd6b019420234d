/*
 * Holds one time slot offered for a pickup or delivery activity, keyed by route and option ids.
 */
package com.brivolio.brivolio.features.documentSign.model.responseModels

import com.google.gson.annotations.SerializedName

import org.joda.time.DateTime

/**
 * The start time is read from the JSON key utcStartTimeIso into date, the only mutable field.
 */
data class DateTimeSlot(
    @SerializedName("activityType")
    val activityType: PickupDeliveryActivity,
    @SerializedName("routeId")
    val routeId: String,
    @SerializedName("optionId")
    val optionId: String,
    @SerializedName("utcStartTimeIso")
    var date: DateTime
)
