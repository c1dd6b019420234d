/*
 * Holds a named CMS setting with an optional value; enabled reads enabled_for_android.
 */
package com.brivolio.brivolio.features.cms.model.response

import com.google.gson.annotations.SerializedName

data class CMSAppSetting(
    @SerializedName("name")
    val name: String,
    @SerializedName("value")
    val value: String?,
    @SerializedName("enabled_for_android")
    val enabled: Boolean
) : CMSBaseResponseModel() {

    companion object {
        fun empty(): CMSAppSetting {
            // value is an empty string here, not null, and enabled is false.
            return CMSAppSetting("", "", false)
        }
    }
}
