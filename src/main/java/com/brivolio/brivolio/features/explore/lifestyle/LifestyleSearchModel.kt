package com.brivolio.brivolio.features.explore.lifestyle

import com.google.gson.annotations.SerializedName

/**
 * The lifestyles response, also the Room row that caches it (table LifestyleSearchModel, see
 * LifestyleDao_Impl): the cards in data under the key id, and the response's error fields.
 */
data class LifestyleSearchModel(
    @SerializedName("data") val data: List<LifestyleSearch>,
    var id: String = "defaultLifestyles"
) {
    /**
     * These are declared in the class body, so they stay out of the data class's equals, hashCode,
     * copy and toString, which use data and id only.
     */
    var errorCode: String? = null
    var hasError: Boolean = false
    var message: String? = null
    var httpStatusCode: String? = null
}
