/*
 * Gson-mapped payload describing discount availability: whether normal discounts exist, whether
 * the state restricts discounts, Black Friday availability, and the discount types.
 */
package com.brivolio.brivolio.features.config

import com.brivolio.brivolio.features.searchResultsPage.models.VehicleDiscountType
import com.google.gson.annotations.SerializedName

/**
 * The property hasNormalDiscounts is filled from the JSON key hasDiscounts.
 */
data class DiscountAvailabilityModel(
    @SerializedName("hasDiscounts")
    val hasNormalDiscounts :Boolean,
    @SerializedName("isDiscountRestrictedState")
    val isDiscountRestrictedState :Boolean,
    @SerializedName("hasBlackFridayDiscount")
    val hasBlackFridayDiscount: Boolean,
    @SerializedName("discountTypes")
    val discountTypes: List<VehicleDiscountType>
)
