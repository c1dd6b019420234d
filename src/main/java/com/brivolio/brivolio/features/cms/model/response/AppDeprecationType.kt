/*
 * Gson maps "partial" and "full"; none is unannotated, so it matches its own name and is the empty
 * default.
 */
package com.brivolio.brivolio.features.cms.model.response

import com.google.gson.annotations.SerializedName

enum class AppDeprecationType {
    @SerializedName("partial")
    partial,
    @SerializedName("full")
    full,
    none
}
