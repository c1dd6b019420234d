/*
 * Delivery methods parsed by Gson; Unknown has no serialized name, so only the JSON text "Unknown"
 * maps to it.
 */
package com.brivolio.brivolio.features.mycars.ownedCars.model

import com.google.gson.annotations.SerializedName

enum class VehicleDeliveryType {
    @SerializedName("direct")
    DirectDelivery,

    @SerializedName("delivery")
    LocalDelivery,

    @SerializedName("pickup")
    Pickup,

    Unknown,


}
