/*
 * Holds the verification requirements that Gson reads from the response's "data" field, extending
 * ApiBaseModel.
 */
package com.brivolio.brivolio.features.expressCheckout.kiq.model.responseModels

import com.brivolio.brivolio.core.bases.ApiBaseModel
import com.google.gson.annotations.SerializedName

class VerificationRequirementsResponseModel(
    @SerializedName("data")
    val data: Requirements
) : ApiBaseModel()
