/*
 * Names an installed option package and lists the names of the options it contains.
 */
package com.brivolio.brivolio.features.vehicleDisplayPage.models

import com.google.gson.annotations.SerializedName

data class Package(
    @SerializedName("name")
    val name: String, @SerializedName("options")
    val options: List<String>
)
