/*
 * Lists the delivery stages of a vehicle, and each constant's status string equals its Gson
 * serialized name, so parsed JSON and the status property use the same text.
 */
package com.brivolio.brivolio.features.mycars.ownedCars.model

import com.google.gson.annotations.SerializedName

enum class VehicleDeliveryStatus(val status: String) {
    @SerializedName("preparing")
    Preparing(status = "preparing"),

    @SerializedName("in_transit")
    InTransit(status = "in_transit"),

    @SerializedName("out_for_delivery")
    OutForDelivery(status = "out_for_delivery"),

    @SerializedName("delivery_completed")
    DeliveryCompleted(status = "delivery_completed");
}
