/*
 * Gson response model that reads the proof-of-income payload from the JSON key "data" and extends
 * ApiBaseModel.
 */
package com.brivolio.brivolio.features.expressCheckout.RedToGreen.models.ResponseModel

import com.brivolio.brivolio.core.bases.ApiBaseModel
import com.google.gson.annotations.SerializedName

data class ProofOfIncomeResponseModel(
    @SerializedName("data")
    val data: ProofOfIncomeResponse = ProofOfIncomeResponse()
): ApiBaseModel()
