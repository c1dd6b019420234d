/*
 * Gson-mapped payload pairing optional location and transfer details with a hasTransferInfo flag.
 */
package com.brivolio.brivolio.features.explore.location.models

import com.google.gson.annotations.SerializedName

data class SoonestTransfer(
    @SerializedName("locationInfo")
    val locationInfo: LocationInfo?,
    @SerializedName("transferInfo")
    val transferInfo: TransferInfo?,
    @SerializedName("hasTransferInfo")
    val hasTransferInfo: Boolean
) {
    /**
     * Recomputed on every read; null when locationInfo is null.
     */
    val locationWithZip5 get() = locationInfo?.toLocationWithZip5()
}
