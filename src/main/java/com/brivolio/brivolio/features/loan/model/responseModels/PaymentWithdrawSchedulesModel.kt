/*
 * Gson reads the JSON array under the key data into a list of PaymentWithdrawScheduleModel
 * entries.
 */
package com.brivolio.brivolio.features.loan.model.responseModels

import com.brivolio.brivolio.core.bases.ApiBaseModel
import com.google.gson.annotations.SerializedName

data class PaymentWithdrawSchedulesModel(
        @SerializedName("data")
        val data: List<PaymentWithdrawScheduleModel>
): ApiBaseModel()
