package com.brivolio.brivolio.features.documentSign.model.requestModels

import com.google.gson.annotations.SerializedName

/**
 * One uploaded file: its name and its content as a base64 data URI.
 */
data class DocumentData(
    @SerializedName("name") val name: String,
    @SerializedName("src") val src: String
)
