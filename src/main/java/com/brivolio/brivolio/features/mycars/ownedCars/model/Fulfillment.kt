/*
 * Gson model of a vehicle's fulfillment. The start date and time stay raw local strings, and the
 * JSON key "type" maps to deliveryType. Every field is nullable.
 */
package com.brivolio.brivolio.features.mycars.ownedCars.model

import com.google.gson.annotations.SerializedName

data class Fulfillment(
    @SerializedName("scheduleStartDateLocal") val scheduleStartDateLocal: String?,
    @SerializedName("scheduleStartTimeLocal") val scheduleStartTimeLocal: String?,
    @SerializedName("type") val deliveryType: VehicleDeliveryType?,
    @SerializedName("window") val window: Window?,
    @SerializedName("address") val address: Address?
)
