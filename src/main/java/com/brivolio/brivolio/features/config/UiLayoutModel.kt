/*
 * Describes a UI layout by id, with a list of pages that may be null.
 */
package com.brivolio.brivolio.features.config

import com.google.gson.annotations.SerializedName

data class UiLayoutModel(
    @SerializedName("id") val id: String,
    @SerializedName("pages") val pages: List<LayoutModel>?
)
