/*
 * Maps each activity string sent by the server to an enum constant, and sorts constants into the
 * three PurchaseActivity kinds through the activity property. SerializedName tells Gson which JSON
 * string picks each constant, and value holds that same string for use in code.
 */
package com.brivolio.brivolio.features.documentSign.model.responseModels

import com.google.gson.annotations.SerializedName

enum class PickupDeliveryActivity(
    val value: String
) {
    /**
     * For every constant the SerializedName string and value are identical.
     */
    @SerializedName("LocalDelivery")
    LOCAL_DELIVERY("LocalDelivery"),

    @SerializedName("Pickup")
    PICKUP("Pickup"),

    @SerializedName("DirectDelivery")
    DIRECT_DELIVERY("DirectDelivery"),

    @SerializedName("Unknown")
    UNKNOWN("Unknown"),

    @SerializedName("LocalDeliveryWithTrade")
    LOCAL_DELIVERY_WITH_TRADE("LocalDeliveryWithTrade"),

    @SerializedName("LocalDeliveryWithSwap")
    LOCAL_DELIVERY_WITH_SWAP("LocalDeliveryWithSwap"),

    @SerializedName("PickupWithTrade")
    PICKUP_WITH_TRADE("PickupWithTrade"),

    @SerializedName("PickupWithSwap")
    PICKUP_WITH_SWAP("PickupWithSwap"),

    @SerializedName("ReturnPickup")
    RETURN_PICKUP("ReturnPickup"),

    @SerializedName("ReturnDropoff")
    RETURN_DROPOFF("ReturnDropoff"),

    @SerializedName("TradePickup")
    TRADE_PICKUP("TradePickup"),

    @SerializedName("TradeDropoff")
    TRADE_DROPOFF("TradeDropoff"),

    @SerializedName("RepairPickup")
    REPAIR_PICKUP("RepairPickup"),

    @SerializedName("RepairDropoff")
    REPAIR_DROPOFF("RepairDropoff"),

    @SerializedName("MarketplacePickup")
    MARKETPLACE_PICKUP("MarketplacePickup"),
    ;

    var activity: PurchaseActivity? = null
        get() {
            // The getter recomputes from this constant on each read; for example TRADE_PICKUP,
            // REPAIR_PICKUP, MARKETPLACE_PICKUP and UNKNOWN all fall to null.
            return when (this) {
                // Local deliveries, their trade and swap variants, and RETURN_PICKUP count as
                // purchase deliveries.
                LOCAL_DELIVERY,
                LOCAL_DELIVERY_WITH_TRADE,
                LOCAL_DELIVERY_WITH_SWAP,
                RETURN_PICKUP,
                -> PurchaseActivity.PURCHASE_DELIVERY

                // Pickups, their trade and swap variants, and RETURN_DROPOFF count as purchase
                // pickups.
                PICKUP,
                PICKUP_WITH_TRADE,
                PICKUP_WITH_SWAP,
                RETURN_DROPOFF,
                -> PurchaseActivity.PURCHASE_PICKUP

                // Only DIRECT_DELIVERY maps to direct delivery.
                DIRECT_DELIVERY -> PurchaseActivity.PURCHASE_DIRECT_DELIVERY
                else -> null
            }
        }
}
