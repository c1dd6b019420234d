/*
 * Holds the single integer identifier that Gson reads from the JSON key identifier.
 */
package com.brivolio.brivolio.features.loan.model.responseModels

import com.brivolio.brivolio.core.bases.ApiBaseModel
import com.google.gson.annotations.SerializedName

data class PaymentWithdrawScheduleResponseModel(
    @SerializedName("identifier")
    val identifier: Int
) : ApiBaseModel()
