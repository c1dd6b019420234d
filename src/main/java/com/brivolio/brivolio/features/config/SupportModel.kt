/*
 * Gson model of support status, made of a parsed status value and a message.
 */
package com.brivolio.brivolio.features.config

import com.google.gson.annotations.SerializedName

data class SupportModel(
        @SerializedName("status") val status: SupportStatus,
        @SerializedName("message") val message: String
)
