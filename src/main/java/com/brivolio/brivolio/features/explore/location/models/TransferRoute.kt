/*
 * Route details for a transfer leg: city, state and a whole-number count of driving miles.
 */
package com.brivolio.brivolio.features.explore.location.models

import com.google.gson.annotations.SerializedName

data class TransferRoute(
    @SerializedName("locationCity")
    val locationCity: String,
    @SerializedName("locationState")
    val locationState: String,
    @SerializedName("drivingMiles")
    val drivingMiles: Int
)
