/*
 * Wraps a POIImageValidation under the key "data" and inherits the shared ApiBaseModel fields.
 */
package com.brivolio.brivolio.features.expressCheckout.RedToGreen.models.ResponseModel

import com.brivolio.brivolio.core.bases.ApiBaseModel
import com.google.gson.annotations.SerializedName

/**
 * Defaults to an empty POIImageValidation, whose prediction is false.
 */
data class POIImageValidationResponseModel(
    @SerializedName("data")
    val data: POIImageValidation = POIImageValidation()
) : ApiBaseModel()
