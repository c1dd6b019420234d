/*
 * Pairs the ordered list of delivery tracker steps with an optional tracking button, both read
 * from JSON by Gson.
 */
package com.brivolio.brivolio.features.mycars.deliveryStatus.model

import com.google.gson.annotations.SerializedName

data class DeliveryStatusModel(

    @SerializedName("deliveryTracker")
    val deliveryTracker: List<DeliveryTrackerModel>,

    @SerializedName("trackingButton")
    val trackingButton: TrackingButtonModel?
)
