/*
 * Wraps the support status payload, read from the JSON field content, in the shared API base
 * response.
 */
package com.brivolio.brivolio.features.config

import com.brivolio.brivolio.core.bases.ApiBaseModel
import com.google.gson.annotations.SerializedName

data class SupportStatusResponseModel (
    @SerializedName("content") val content: SupportStatusModel
): ApiBaseModel() {

}
