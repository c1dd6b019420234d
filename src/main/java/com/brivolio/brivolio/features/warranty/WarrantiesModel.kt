/*
 * Warranty detail list tied to a stock number and purchase ID, both read from JSON as Long.
 */
package com.brivolio.brivolio.features.warranty

import com.google.gson.annotations.SerializedName

data class WarrantiesModel(@SerializedName("stockNumber") val stockNumber: Long,
                           @SerializedName("purchaseId") val purchaseId: Long,
                           @SerializedName("warranties") val warranties: List<WarrantyDetailsModel>)
