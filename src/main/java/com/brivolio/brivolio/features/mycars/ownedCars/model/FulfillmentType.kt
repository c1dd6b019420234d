/*
 * Fulfillment kinds that Gson reads from the @SerializedName strings. The type property holds that
 * same string.
 */
package com.brivolio.brivolio.features.mycars.ownedCars.model

import com.google.gson.annotations.SerializedName

enum class FulfillmentType(val type: String) {
    @SerializedName("Delivery") Delivery("Delivery"),
    @SerializedName("Pickup") Pickup("Pickup"),
    @SerializedName("Direct") Direct("Direct")
}
