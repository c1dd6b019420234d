/*
 * Support levels that Gson parses from lowercase JSON strings through SerializedName. The status
 * field holds the same string for use in code.
 */
package com.brivolio.brivolio.features.config

import com.google.gson.annotations.SerializedName

enum class SupportStatus(val status: String) {
    @SerializedName("supported")
    Supported("supported"),
    @SerializedName("degraded")
    Degraded("degraded"),
    @SerializedName("deprecated")
    Deprecated("deprecated"),
    @SerializedName("unsupported")
    Unsupported("unsupported")
}
