/*
 * Response wrapper that adds a "data" payload of InsuranceReferralDetails to the fields inherited
 * from ApiBaseModel.
 */
package com.brivolio.brivolio.features.documentSign.model.responseModels

import com.brivolio.brivolio.core.bases.ApiBaseModel
import com.google.gson.annotations.SerializedName

data class InsuranceReferralModel(
    @SerializedName("data")
    val data: InsuranceReferralDetails = InsuranceReferralDetails(),
) : ApiBaseModel()
