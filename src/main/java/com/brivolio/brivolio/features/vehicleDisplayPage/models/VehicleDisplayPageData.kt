/*
 * Gson root for vehicle page data; the nullable Boolean lets an absent isDiscountRestrictedState
 * field stay null rather than false.
 */
package com.brivolio.brivolio.features.vehicleDisplayPage.models

import com.google.gson.annotations.SerializedName

data class VehicleDisplayPageData(
    @SerializedName("header") val header: Header,
    @SerializedName("highlights") val highlights: List<Highlight>,
    @SerializedName("details") val details: Details,
    @SerializedName("isDiscountRestrictedState") val isDiscountRestrictedState: Boolean?
)
