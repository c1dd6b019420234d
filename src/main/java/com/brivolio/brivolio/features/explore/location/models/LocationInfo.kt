/*
 * Gson-mapped location with nullable state, city and zip fields.
 */
package com.brivolio.brivolio.features.explore.location.models

import com.google.gson.annotations.SerializedName

data class LocationInfo(
    @SerializedName("state")
    val state: String?,
    @SerializedName("city")
    val city: String?,
    @SerializedName("zip")
    val zip: String?,
    @SerializedName("zip5")
    val zip5: String?
) {
    /**
     * Returns a copy with zip5 replaced by zip, even a null zip; other fields stay unchanged.
     */
    fun toLocationWithZip5() = copy(zip5 = zip)
}
