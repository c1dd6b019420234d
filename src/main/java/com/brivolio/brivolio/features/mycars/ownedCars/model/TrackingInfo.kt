/*
 * Holds delivery tracking details for a registration; each field may be null, and the expected
 * delivery date is read as a java.util.Date.
 */
package com.brivolio.brivolio.features.mycars.ownedCars.model

import com.google.gson.annotations.SerializedName

import java.util.Date

data class TrackingInfo(
    @SerializedName("expectedDeliveryDate")
    val expectedDeliveryDate: Date?,
    @SerializedName("trackingId")
    val trackingId: String?,
    @SerializedName("trackingUrl")
    val trackingUrl: String?
)
