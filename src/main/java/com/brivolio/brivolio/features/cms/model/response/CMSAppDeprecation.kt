/*
 * Holds a CMS deprecation record parsed by Gson, inheriting id, contentType and updatedAt from
 * CMSBaseResponseModel.
 */
package com.brivolio.brivolio.features.cms.model.response

import com.google.gson.annotations.SerializedName

data class CMSAppDeprecation(
    @SerializedName("version")
    val version: String,
    @SerializedName("type")
    val type: AppDeprecationType,
    @SerializedName("platform")
    val platform: String,
    @SerializedName("reason")
    val reason: String?

) : CMSBaseResponseModel() {

    companion object {
        fun empty(): CMSAppDeprecation {
            // Blank version and platform, type none and a null reason.
            return CMSAppDeprecation("", AppDeprecationType.none, "", null)
        }
    }
}
