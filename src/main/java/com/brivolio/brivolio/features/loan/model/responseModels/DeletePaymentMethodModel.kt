/*
 * Delete reply whose "data" is typed Any, so Gson yields a map, list or primitive.
 */
package com.brivolio.brivolio.features.loan.model.responseModels

import com.brivolio.brivolio.core.bases.ApiBaseModel
import com.google.gson.annotations.SerializedName

data class DeletePaymentMethodModel(
    @SerializedName("data") val data: Any
): ApiBaseModel()
