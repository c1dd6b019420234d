/*
 * Top level of a Google Geocoding response: the status string and its list of results.
 */
package com.brivolio.brivolio.features.tracker.model.googleGeo

import com.google.gson.annotations.SerializedName

data class GoogleGeocodeModel(
    @SerializedName("status")
    val status: String,
    @SerializedName("results")
    val results: List<GoogleGeocodeApiResult>
)
