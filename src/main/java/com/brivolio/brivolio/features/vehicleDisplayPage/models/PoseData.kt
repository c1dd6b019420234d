/*
 * Groups the installed packages, the separately installed options and the standard equipment of a
 * vehicle, each read from its own JSON key.
 */
package com.brivolio.brivolio.features.vehicleDisplayPage.models

import com.google.gson.annotations.SerializedName

data class PoseData(
    @SerializedName("installedPackages")
    val installedPackages: List<Package>, @SerializedName("installedOptions")
    val installedOptions: List<String>, @SerializedName("standardEquipment")
    val standardEquipment: List<String>
)
