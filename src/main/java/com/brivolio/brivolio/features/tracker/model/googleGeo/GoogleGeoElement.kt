/*
 * One element of a row, keeping only its "distance" object; Gson skips other keys.
 */
package com.brivolio.brivolio.features.tracker.model.googleGeo

import com.google.gson.annotations.SerializedName

data class GoogleGeoElement(
    @SerializedName("distance")
    val distance: GoogleGeoDistance
)
