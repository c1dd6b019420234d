/*
 * Gson fills this payload with the new payment method's id, an error message and a success flag.
 */
package com.brivolio.brivolio.features.loan.model.responseModels

import com.google.gson.annotations.SerializedName

data class CreateNewPaymentMethodModel(
    @SerializedName("id") val id: String,
    @SerializedName("errorMessage") val errorMessage: String,
    @SerializedName("isSuccess") val isSuccess: Boolean,


    )
