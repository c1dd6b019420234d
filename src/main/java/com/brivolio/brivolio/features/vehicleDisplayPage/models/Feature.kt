/*
 * Maps one JSON object with a displayName string to a Kotlin value.
 */
package com.brivolio.brivolio.features.vehicleDisplayPage.models

import com.google.gson.annotations.SerializedName

data class Feature(
    @SerializedName("displayName") val displayName: String
) {
}
