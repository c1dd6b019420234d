/*
 * Holds the warranty coverage left, in months and miles, read by Gson.
 */
package com.brivolio.brivolio.features.vehicleDisplayPage.models

import com.google.gson.annotations.SerializedName

/**
 * If a key is missing, Gson leaves that Int at 0.
 */
data class Warranty(
        @SerializedName("remainingWarrantyMonths")
        val remainingWarrantyMonths: Int,

        @SerializedName("remainingWarrantyMiles")
        val remainingWarrantyMiles: Int
)
