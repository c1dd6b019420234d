/*
 * Wraps the create payload under the JSON key "data", alongside whatever fields ApiBaseModel
 * declares.
 */
package com.brivolio.brivolio.features.loan.model.responseModels

import com.brivolio.brivolio.core.bases.ApiBaseModel
import com.google.gson.annotations.SerializedName

data class CreateNewPaymentMethodResponseModel(
    @SerializedName("data") val data: CreateNewPaymentMethodModel
): ApiBaseModel()
