/*
 * Holds the seven-day guarantee state parsed from JSON, with a companion factory supplying a
 * placeholder instance.
 */
package com.brivolio.brivolio.features.mycars.ownedCars.model

import com.google.gson.annotations.SerializedName

data class SevenDayGuaranteeContent(
    @SerializedName("status")
    var status: SevenDayGuaranteeStatus,
    @SerializedName("expired")
    var expired: Boolean,
    @SerializedName("daysLeft")
    var daysLeft: Int,
    @SerializedName("expirationDate")
    var expirationDate: String?
) {
    companion object {
        /**
         * The placeholder is UNKNOWN, expired true, daysLeft -1 and no expiration date, the same
         * pattern as RegistrationContent.defaultValue.
         */
        fun defaultValue() = SevenDayGuaranteeContent(
            SevenDayGuaranteeStatus.UNKNOWN,
            true, -1, null)
    }
}
