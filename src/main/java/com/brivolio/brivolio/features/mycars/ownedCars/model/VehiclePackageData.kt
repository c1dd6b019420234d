/*
 * Gson model for an owned vehicle's package: fulfillment details, purchase flags, recalls,
 * warranties and the optional loan, which nests VehicleLoan.
 */
package com.brivolio.brivolio.features.mycars.ownedCars.model

import com.brivolio.brivolio.features.warranty.CompleteWarrantyModel
import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * Every field is nullable except completeWarrantyInfo, which is read from the JSON key
 * "warranties" rather than a key matching its name.
 */
data class VehiclePackageData(
    @SerializedName("fulfillment") val fulfillment: Fulfillment?,
    @SerializedName("fulfillmentDate") val fulfillmentDate: Date?,
    @SerializedName("fulfillmentType") val fulfillmentType: FulfillmentType?,
    @SerializedName("isCartPurchase") val isCartPurchase: Boolean?,
    @SerializedName("isFinanced") val isFinanced: Boolean?,
    @SerializedName("isCustomerGreen") val isCustomerGreen: Boolean?,
    @SerializedName("recalls") val recalls: List<VehicleRecall>?,
    @SerializedName("warranties") val completeWarrantyInfo: CompleteWarrantyModel,
    @SerializedName("loan") val loan: VehicleLoan?
)
