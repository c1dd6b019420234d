/*
 * Holds one highlight tag from JSON and turns it into a VehicleHighlightTag constant, sending keys
 * the enum does not know to Crashlytics.
 */
package com.brivolio.brivolio.features.vehicleDisplayPage.models

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.annotations.SerializedName

data class Highlight(
    @SerializedName("tagKey")
    val tagKey: String,
    @SerializedName("tagName")
    val tagName: String,
    @SerializedName("tagDescription")
    val tagDescription: String
) {
    /**
     * For example, "03Sunroof" trims to "Sunroof" and would match a constant named Sunroof in any
     * case; with no match the result is Unknown. tagName is written onto the shared enum constant,
     * so each call replaces it for every user of that constant.
     */
    fun getTag(): VehicleHighlightTag {
        // Tag keys may carry a numeric prefix that is not part of the enum name
        val tagSanitized = tagKey.trimStart('0', '1', '2', '3', '4', '5', '6', '7', '8', '9')
        return (VehicleHighlightTag.values()
            .firstOrNull { it.name.equals(tagSanitized, ignoreCase = true) }
            ?: VehicleHighlightTag.Unknown).also { vehicleHighlight ->
            vehicleHighlight.tagName = tagName
            if (vehicleHighlight == VehicleHighlightTag.Unknown) {
                FirebaseCrashlytics.getInstance().recordException(Exception("VDP: This is an unsupported tag, $tagName"))
            }
        }
    }
}
