/*
 * Describes one vehicle as Gson reads it from JSON, with identity, pricing, delivery, tags,
 * financing and discounts. The same type is nested in FavoriteVehicleResponse and, as a list, in
 * FavoriteVehiclesModel.
 */
package com.brivolio.brivolio.features.searchResultsPage.models

import com.google.gson.annotations.SerializedName
import org.joda.time.DateTime

/**
 * favorited is the only var, so it can change in place after parsing, and every other field stays
 * fixed once read. Gson fills fields reflectively and does not check Kotlin nullability, so a
 * missing key can leave even a non-null type null. The "vehicleTags" key feeds vehicleSimpleTags,
 * while "tags" feeds tags.
 */
data class SearchResultVehicle(
        @SerializedName("isLocked") val isLocked: Boolean,
        @SerializedName("favorited") var favorited: Boolean,
        @SerializedName("stockNumber") val stockNumber: Int,
        @SerializedName("vehicleId") val vehicleId: Int,

        @SerializedName("year") val year: Int,
        @SerializedName("make") val make: String,
        @SerializedName("model") val model: String,
        @SerializedName("trim") val trim: String,
        @SerializedName("mileage") val mileage: Int,
        @SerializedName("image") val image: String,

        @SerializedName("price") val price: Int,
        @SerializedName("deliveryFee") val deliveryFee: Int,
        @SerializedName("earliestDelivery") val earliestDelivery: DateTime?,
        @SerializedName("type") val type: VehicleInventoryType,
        @SerializedName("vehicleTags") val vehicleSimpleTags: List<VehicleInventorySimpleTag>,
        @SerializedName("tags") val tags: List<VehicleInventoryTag>,
        @SerializedName("financing") val financing: VehicleFinancing?,
        @SerializedName("discounts") val discounts: List<VehicleDiscount>?,
        @SerializedName("hasBlackFridayDiscount") val hasBlackFridayDiscount: Boolean?,
        @SerializedName("totalDiscount") val totalDiscount: Int?,
        @SerializedName("discountedPrice") val discountedPrice: Int?
)
