/*
 * Lists the vehicle inventory sources, each tied to its JSON string.
 */
package com.brivolio.brivolio.features.vehicleDisplayPage.models

import com.google.gson.annotations.SerializedName

enum class VehicleInventoryType (val type: String) {

    @SerializedName("core")
    Core("core"),

    @SerializedName("wip")
    Wip("wip"),

    @SerializedName("thirdParty")
    ThirdParty("thirdParty"),

    @SerializedName("dealerMarketplace")
    DealerMarketplace("dealerMarketplace"),

}
