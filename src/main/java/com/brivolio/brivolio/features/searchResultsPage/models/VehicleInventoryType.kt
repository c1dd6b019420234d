/*
 * Lists the inventory kinds. Each constant's Gson SerializedName equals its type string, so parsed
 * JSON and the type field hold identical values.
 */
package com.brivolio.brivolio.features.searchResultsPage.models

import com.google.gson.annotations.SerializedName

enum class VehicleInventoryType(val type: String) {

    @SerializedName("core")
    Core("core"),

    @SerializedName("wip")
    Wip("wip"),

    @SerializedName("thirdParty")
    ThirdParty("thirdParty"),

    @SerializedName("dealerMarketplace")
    DealerMarketplace("dealerMarketplace")
}
