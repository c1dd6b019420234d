/*
 * Holds a CMS message parsed by Gson; enabled comes from enabled_for_android, and id, contentType
 * and updatedAt come from CMSBaseResponseModel.
 */
package com.brivolio.brivolio.features.cms.model.response

import com.google.gson.annotations.SerializedName

data class CMSAppMessage(
    @SerializedName("name")
    val name: String,
    @SerializedName("text")
    val text: String,
    @SerializedName("subtext")
    val subtext: String?,
    @SerializedName("html")
    val html: String?,
    @SerializedName("enabled_for_android")
    val enabled: Boolean
) : CMSBaseResponseModel() {

    companion object {
        fun empty(): CMSAppMessage {
            // Leaves subtext null but sets html to an empty string, and the message is disabled.
            return CMSAppMessage("", "", null, "", false)
        }
    }
}
