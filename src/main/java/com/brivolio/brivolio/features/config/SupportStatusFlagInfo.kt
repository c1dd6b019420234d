/*
 * Gson model of one flag: whether it is enabled, plus optional error text and a description.
 */
package com.brivolio.brivolio.features.config

import com.google.gson.annotations.SerializedName

data class SupportStatusFlagInfo(
    @SerializedName("errorText")
    val errorText: String?,
    @SerializedName("description")
    val description: String?,
    @SerializedName("enabled")
    val enabled: Boolean
)
