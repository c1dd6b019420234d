/*
 * Warranty categories parsed by Gson, each grouped under a short display title.
 */
package com.brivolio.brivolio.features.warranty

import com.google.gson.annotations.SerializedName

enum class WarrantyType(val type: String) {
    @SerializedName("Manufacturer")
    Manufacturer("Manufacturer"),
    @SerializedName("Basic")
    Basic("Basic"),
    @SerializedName("DriveTrain")
    DriveTrain("DriveTrain"),
    @SerializedName("Limited")
    Limited("Limited"),
    @SerializedName("Premier")
    Premier("Premier"),
    @SerializedName("Plus")
    Plus("Plus"),
    @SerializedName("Essential")
    Essential("Essential");

    /**
     * The when covers every constant, so a new constant won't compile until it is grouped here:
     * three map to Factory, Limited to 100 Day, and three to BrivolioCare.
     */
    fun shortTitle(): String {
        return when (this) {
            Manufacturer,
            Basic,
            DriveTrain -> "Factory"
            Limited -> "100 Day"
            Premier,
            Plus,
            Essential -> "BrivolioCare"
        }
    }
}
