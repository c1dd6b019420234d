package com.brivolio.brivolio.features.warranty

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * Warranty details; falls back to the sub warranties when the top level coverage is missing
 */
data class WarrantyDetailsModel(
    @SerializedName("metadata")
    val metadata: WarrantyDetailMetaData,

    @SerializedName("warranties")
    val subWarranties: List<SubWarranty>?,

    @SerializedName("monthsMilesLeft")
    val monthsMilesLeft: String?,

    @SerializedName("isBrivolioCare")
    val isBrivolioCare: Boolean,

    @SerializedName("isBrivolioWarranty")
    val isBrivolioWarranty: Boolean
) : MinimumWarrantyInfo(), LongestCoveredWarrantyMetadata {

    /**
     * Prefers the top level expiry, then the latest expiry among the sub warranties, then the
     * current time when there are none; the chosen sub warranty must have an expiry date or this
     * throws.
     */
    override fun longestCoveredWarrantyDate(): Date =
        if (expiryDate != null) expiryDate!!
        else if (subWarranties != null && subWarranties.isNotEmpty()) subWarranties.sortedByDescending { it.expiryDate }[0].expiryDate!!
        else Date()

    // Takes the miles of the sub warranty that expires last
    override fun longestCoveredWarrantyMiles(): Int =
        if (totalMiles != null) totalMiles!!
        else if (subWarranties != null && subWarranties.isNotEmpty()) subWarranties.sortedByDescending { it.expiryDate }[0].totalMiles!!
        else 0
}
