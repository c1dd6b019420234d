/*
 * Holds a delivery destination's latitude and longitude, parsed by Gson and usable anywhere a
 * LocationModelInterface is expected.
 */
package com.brivolio.brivolio.features.tracker.model

import com.google.gson.annotations.SerializedName

data class DeliveryDestinationModel(
    @SerializedName("latitude")
    override val latitude: Double,
    @SerializedName("longitude")
    override val longitude: Double
): LocationModelInterface
