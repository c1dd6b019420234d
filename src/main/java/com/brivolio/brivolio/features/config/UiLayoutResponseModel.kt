/*
 * Holds the UI layout payload. It is mapped from the JSON field data into the property named
 * content.
 */
package com.brivolio.brivolio.features.config

import com.brivolio.brivolio.core.bases.ApiBaseModel
import com.google.gson.annotations.SerializedName

data class UiLayoutResponseModel (
    @SerializedName("data") val content: UiLayoutModel
): ApiBaseModel() {

}
