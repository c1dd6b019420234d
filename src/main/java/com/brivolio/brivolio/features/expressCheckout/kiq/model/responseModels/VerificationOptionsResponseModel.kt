/*
 * Holds the verification option sections that Gson reads from the response's "data" field,
 * extending ApiBaseModel.
 */
package com.brivolio.brivolio.features.expressCheckout.kiq.model.responseModels

import com.brivolio.brivolio.core.bases.ApiBaseModel
import com.google.gson.annotations.SerializedName

class VerificationOptionsResponseModel(
    @SerializedName("data")
    val data: VerificationSections
) : ApiBaseModel()
