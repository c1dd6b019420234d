package com.brivolio.brivolio.core.bases

import com.google.gson.annotations.SerializedName

/**
 * The fields every API response carries besides its payload; an error body is read into this
 * class alone (see ResponseInterceptor).
 */
open class ApiBaseModel(
    @SerializedName("errorCode") var errorCode: String? = null,
    @SerializedName("hasErrors") var hasError: Boolean = false,
    @SerializedName("message") var message: String? = null,
    @SerializedName("httpStatusCode") var httpStatusCode: String? = null
) {
    /** The error flag under its JSON name, as the verification screens read it. */
    val hasErrors: Boolean get() = hasError
}
