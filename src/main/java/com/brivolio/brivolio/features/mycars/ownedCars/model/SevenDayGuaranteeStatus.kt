/*
 * Guarantee states from the API; UNKNOWN carries no annotation and is the status the placeholder
 * content uses.
 */
package com.brivolio.brivolio.features.mycars.ownedCars.model

import com.google.gson.annotations.SerializedName

enum class SevenDayGuaranteeStatus {
    @SerializedName("ACTIVE")
    ACTIVE,
    @SerializedName("EXPIRED")
    EXPIRED,
    UNKNOWN
}
