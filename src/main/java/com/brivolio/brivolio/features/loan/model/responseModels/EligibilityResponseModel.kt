/*
 * Envelope pairing ApiBaseModel fields with the eligibility details found under the "data" key.
 */
package com.brivolio.brivolio.features.loan.model.responseModels

import com.brivolio.brivolio.core.bases.ApiBaseModel
import com.google.gson.annotations.SerializedName

data class EligibilityResponseModel(
    @SerializedName("data") val data: EligibilityModel
): ApiBaseModel()
