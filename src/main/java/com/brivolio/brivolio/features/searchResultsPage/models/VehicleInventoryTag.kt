/*
 * Holds one serializable inventory tag and builds its display text, choosing the styling from
 * tagKey.
 */
package com.brivolio.brivolio.features.searchResultsPage.models

import android.text.SpannableString

import com.brivolio.brivolio.core.extensions.italicSpan

import java.io.Serializable

data class VehicleInventoryTag(
    val sortOrder: Long,
    val tagId: Long,
    val tagCategoryId: Int,
    val tagKey: String,
    val tagName: String,
    val tagDescription: String
): Serializable {

    val displayTagText: SpannableString get() {
        // Only the exact key keepMovingPrice passes tagName to italicSpan with "KEEP MOVING"; any
        // other key gives plain tagName.
        return when(this.tagKey) {
            "keepMovingPrice" -> tagName.italicSpan("KEEP MOVING")
            else -> SpannableString(tagName)
        }
    }
}
