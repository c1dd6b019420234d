/*
 * Holds a hauler's latitude and longitude plus a nullable integer direction; it extends
 * ApiBaseModel and can be used wherever a LocationModelInterface is expected.
 */
package com.brivolio.brivolio.features.tracker.model

import com.brivolio.brivolio.core.bases.ApiBaseModel
import com.google.gson.annotations.SerializedName

data class HaulerLocationModel (
    @SerializedName("latitude")
    override val latitude: Double,
    @SerializedName("longitude")
    override val longitude: Double,
    @SerializedName("direction")
    val direction: Int?
):ApiBaseModel(),LocationModelInterface
