package com.brivolio.brivolio.features.config

import com.google.gson.annotations.SerializedName

/**
 * Gson model of one flag. The JSON key experimentName fills feature, and identifier and bucketKey
 * may be null.
 */
data class FeatureFlag (
    @SerializedName("experimentName")
    val feature :String,
    @SerializedName("identifier")
    val identifier :String?,
    @SerializedName("bucketKey")
    val bucketKey :String? = null
)
