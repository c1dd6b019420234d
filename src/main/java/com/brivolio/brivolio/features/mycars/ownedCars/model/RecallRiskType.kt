/*
 * Maps JSON recall risk names to enum values by their serialized names, and each value carries a
 * numeric type from 0 to 4.
 */
package com.brivolio.brivolio.features.mycars.ownedCars.model

import com.google.gson.annotations.SerializedName

enum class RecallRiskType(val type: Int) {
    @SerializedName("collision")
    Collision(0),
    @SerializedName("fire")
    Fire(1),
    @SerializedName("safety")
    Safety(2),
    @SerializedName("emissions")
    Emissions(3),
    @SerializedName("neutral")
    Neutral(4)
}
