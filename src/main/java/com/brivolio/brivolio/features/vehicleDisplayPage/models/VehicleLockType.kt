/*
 * Lists the vehicle lock states Gson reads from their JSON strings.
 */
package com.brivolio.brivolio.features.vehicleDisplayPage.models

import com.google.gson.annotations.SerializedName

enum class VehicleLockType {
    @SerializedName("none")
    NONE,

    @SerializedName("purchase")
    PURCHASE,

    @SerializedName("wip")
    WIP,

    @SerializedName("user")
    USER,

    @SerializedName("thirdparty")
    THIRDPARTY,

    MY_LOCK
}
