/*
 * Holds the header of a vehicle display page as Gson reads it from JSON: the vehicle's identity,
 * price and mileage, inventory and lock types, discounts, photo gallery and market values. Each
 * property is bound by its @SerializedName key, so a property can be renamed freely, but changing
 * a key breaks parsing.
 */
package com.brivolio.brivolio.features.vehicleDisplayPage.models

import com.brivolio.brivolio.features.searchResultsPage.models.VehicleDiscount
import com.google.gson.annotations.SerializedName

/**
 * The JSON key "type" fills inventoryType. lockType is the only var, so it alone can be reassigned
 * after parsing.
 */
data class Header(
    @SerializedName("vehicleId")
    val vehicleId: String,
    @SerializedName("year")
    val year: String,
    @SerializedName("make")
    val make: String,
    @SerializedName("model")
    val model: String,
    @SerializedName("trim")
    val trim: String,
    @SerializedName("bodyType")
    val bodyType: String,
    @SerializedName("price")
    val price: Int,
    @SerializedName("mileage")
    val mileage: Int,
    @SerializedName("type")
    val inventoryType: VehicleInventoryType?,
    @SerializedName("lockType")
    var lockType: VehicleLockType?,
    @SerializedName("discounts")
    val discounts: List<VehicleDiscount>?,
    @SerializedName("hasBlackFridayDiscount")
    val hasBlackFridayDiscount: Boolean?,
    @SerializedName("totalDiscount")
    val totalDiscount: Int?,
    @SerializedName("discountedPrice")
    val discountedPrice: Int?,
    @SerializedName("gallery")
    val gallery: VDPGallery,
    @SerializedName("kbbValue")
    val kbbValue: Int? = null,
    @SerializedName("fairMarketValue")
    val fairMarketValue: Int? = null,
    @SerializedName("marketValueLoadedDateTime")
    val marketValueLoadedDateTime: String?
)
