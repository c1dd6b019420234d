/*
 * Holds a from/to pair of optional strings that Gson reads from JSON.
 */
package com.brivolio.brivolio.features.mycars.ownedCars.model

import com.google.gson.annotations.SerializedName

data class Window(
    @SerializedName("from")
    val from: String?,
    @SerializedName("to")
    val to: String?
)
