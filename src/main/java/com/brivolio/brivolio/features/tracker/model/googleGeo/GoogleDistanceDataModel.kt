/*
 * Top level of a Google Distance Matrix response: a status string, then rows whose elements hold
 * distances.
 */
package com.brivolio.brivolio.features.tracker.model.googleGeo

import com.google.gson.annotations.SerializedName

data class GoogleDistanceDataModel(
    @SerializedName("status")
    val status: String,
    @SerializedName("rows")
    val rows: List<GoogleGeoRow>
)
