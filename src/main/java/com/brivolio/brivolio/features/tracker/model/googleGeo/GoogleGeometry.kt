/*
 * Geometry of a geocoding result, reduced to its "location" coordinates as GoogleLatLng.
 */
package com.brivolio.brivolio.features.tracker.model.googleGeo

import com.google.gson.annotations.SerializedName

data class GoogleGeometry(
    @SerializedName("location")
    val location: GoogleLatLng
)
