/*
 * Wraps a POICaseDetailsResponse as the payload of an ApiBaseModel response.
 */
package com.brivolio.brivolio.features.expressCheckout.RedToGreen.models.ResponseModel

import com.brivolio.brivolio.core.bases.ApiBaseModel
import com.google.gson.annotations.SerializedName

/**
 * Gson maps the JSON key "data" to this property.
 */
data class POICaseDetailsResponseModel(
    @SerializedName("data") val data: POICaseDetailsResponse = POICaseDetailsResponse(),
) : ApiBaseModel()
