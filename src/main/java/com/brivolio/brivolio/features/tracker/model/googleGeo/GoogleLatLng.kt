/*
 * Gson-mapped latitude/longitude pair read from the "lat" and "lng" JSON keys.
 */
package com.brivolio.brivolio.features.tracker.model.googleGeo

import com.google.gson.annotations.SerializedName

data class GoogleLatLng (
    @SerializedName("lat") val lat: Double,
    @SerializedName("lng") val lng: Double
)
