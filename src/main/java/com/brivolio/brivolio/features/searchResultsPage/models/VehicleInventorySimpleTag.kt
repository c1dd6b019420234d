/*
 * Labels a vehicle can carry, which Gson reads from each SerializedName key, while tag holds the
 * upper-case label text.
 */
package com.brivolio.brivolio.features.searchResultsPage.models

import android.text.SpannableString
import com.brivolio.brivolio.core.extensions.italicSpan
import com.google.gson.annotations.SerializedName

enum class VehicleInventorySimpleTag(val tag: String) {
    @SerializedName("popular") Popular("POPULAR"),
    @SerializedName("topDeal") TopDeal("GREAT VALUE"),
    @SerializedName("loadedWithOptions") LoadedWithOptions("LOADED WITH OPTIONS"),
    @SerializedName("keepMovingPrice") KeepMovingPrice("KEEP MOVING PRICE"),
    @SerializedName("") Unknown("");

    /**
     * Only KeepMovingPrice passes its KEEP MOVING prefix to italicSpan, and every other tag
     * becomes a plain SpannableString.
     */
    fun getItalicTagText(): SpannableString = when (this) {
        KeepMovingPrice -> tag.italicSpan("KEEP MOVING")
        else -> SpannableString(tag)
    }
}
