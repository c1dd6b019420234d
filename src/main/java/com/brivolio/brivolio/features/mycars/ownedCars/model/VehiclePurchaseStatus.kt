/*
 * Lists order statuses; each SerializedName matches its status string, so Gson reads and writes
 * the same text that status holds.
 */
package com.brivolio.brivolio.features.mycars.ownedCars.model

import com.google.gson.annotations.SerializedName

enum class VehiclePurchaseStatus(val status: String) {

    @SerializedName("orderPlaced")
    OrderPlaced("orderPlaced"),

    @SerializedName("postPurchase")
    PostPurchase("postPurchase"),

    @SerializedName("orderInProgress")
    OrderInProgress("orderInProgress")
}
