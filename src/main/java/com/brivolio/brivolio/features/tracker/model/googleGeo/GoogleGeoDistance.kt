/*
 * Integer distance from the "value" key, given in meters by the Distance Matrix API.
 */
package com.brivolio.brivolio.features.tracker.model.googleGeo

import com.google.gson.annotations.SerializedName

data class GoogleGeoDistance(
    @SerializedName("value")
    val value: Int
)
