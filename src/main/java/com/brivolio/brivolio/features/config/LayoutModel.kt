package com.brivolio.brivolio.features.config

import com.google.gson.annotations.SerializedName

/***
 *
 * Represents a layout of tiles, each of which may hold nested tiles
 */
data class LayoutModel (
    @SerializedName("id")
    val id :String,
    @SerializedName("tiles")
    val tiles :List<LayoutModel>?
)
