/*
 * Holds the basic facts of one vehicle, read from JSON by Gson, with each field bound to the key
 * named in its SerializedName annotation.
 */
package com.brivolio.brivolio.features.vehicleDisplayPage.models

import com.google.gson.annotations.SerializedName
import java.net.URL

/**
 * Only the two mpg figures, seating and the window sticker URL may be null; Gson's built-in
 * adapter turns the sticker string into a URL.
 */
data class Basics(
    @SerializedName("mpgCity") val mpgCity: Int?,
    @SerializedName("mpgHighway") val mpgHighway: Int?,
    @SerializedName("engineDescription") val engineDescription: String,
    @SerializedName("exteriorColor") val exteriorColor: String,
    @SerializedName("interiorColor") val interiorColor: String,
    @SerializedName("transmission") val transmission: String,
    @SerializedName("doors") val doors: Int,
    @SerializedName("seating") val seating: String?,
    @SerializedName("vin") val vin: String,
    @SerializedName("stockNumber") val stockNumber: Int,
    @SerializedName("windowStickerUrl") val windowStickerUrl: URL?,
    @SerializedName("poseData") val poseData: PoseData,
) {

}
