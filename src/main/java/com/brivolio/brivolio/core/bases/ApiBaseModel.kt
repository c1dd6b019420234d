package com.brivolio.brivolio.core.bases

import com.google.gson.annotations.SerializedName

/**
 * The fields every API response carries besides its payload; an error body is read into this
 * class alone (see ResponseInterceptor).
 */
open class ApiBaseModel(
    @SerializedName("requestId") val requestId: String? = null,
    @SerializedName("hasErrors") val hasErrors: Boolean? = null,
    @SerializedName("message") val message: String? = null,
    @SerializedName("errorCode") val errorCode: String? = null
)
