/*
 * Gson-mapped postal address used inside Fulfillment. Every field is nullable, so absent JSON keys
 * leave null.
 */
package com.brivolio.brivolio.features.mycars.ownedCars.model

import com.google.gson.annotations.SerializedName

data class Address(
    @SerializedName("addressLine1") val addressLine1: String?,
    @SerializedName("city") val city: String?,
    @SerializedName("state") val state: String?,
    @SerializedName("zipCode") val zipCode: String?
)
