/*
 * Base warranty record read from the JSON keys type, expiryDate, totalMiles and isExpired. Every
 * parameter has a default, so Kotlin also generates the no-argument constructor that SubWarranty
 * calls.
 */
package com.brivolio.brivolio.features.warranty

import com.google.gson.annotations.SerializedName

import java.util.Date

open class MinimumWarrantyInfo(@SerializedName("type") val warrantyType: WarrantyType = WarrantyType.Basic,
                    @SerializedName("expiryDate") open var expiryDate: Date? = null,
                    @SerializedName("totalMiles") open var totalMiles: Int? = null,
                    @SerializedName("isExpired") val isExpired: Boolean = false)
