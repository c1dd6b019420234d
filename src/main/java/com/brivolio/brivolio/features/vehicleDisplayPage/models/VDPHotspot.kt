/*
 * Gson model of one gallery hotspot read from JSON.
 */
package com.brivolio.brivolio.features.vehicleDisplayPage.models

import com.google.gson.annotations.SerializedName

import java.net.URL

data class VDPHotspot(
    @SerializedName("type") val type: String,
    @SerializedName("description") val description: String,
    @SerializedName("title") val title: String,
    @SerializedName("url") val imageUrl: URL?
) {
    /**
     * Text before the first "<", or the whole description if it has none.
     */
    val annotation: String
        get() = description.substringBefore("<")
}
