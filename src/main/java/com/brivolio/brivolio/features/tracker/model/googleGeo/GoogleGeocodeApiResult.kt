/*
 * One geocoding result, keeping only its "geometry" object; Gson skips other JSON keys.
 */
package com.brivolio.brivolio.features.tracker.model.googleGeo

import com.google.gson.annotations.SerializedName

data class GoogleGeocodeApiResult(
    @SerializedName("geometry")
    val geometry: GoogleGeometry
)
