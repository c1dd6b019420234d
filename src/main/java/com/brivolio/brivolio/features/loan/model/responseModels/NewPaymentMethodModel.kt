/*
 * Gson model of a new payment method whose JSON keys equal its property names; the type is a
 * PaymentMethodType, and isSaveForReuse flags keeping the method for later use.
 */
package com.brivolio.brivolio.features.loan.model.responseModels

import com.google.gson.annotations.SerializedName

data class NewPaymentMethodModel(
    @SerializedName("isSaveForReuse")
    val isSaveForReuse: Boolean,

    @SerializedName("last4OfPaymentMethod")
    val last4OfPaymentMethod: String,

    @SerializedName("paymentMethodAccountInformation")
    val paymentMethodAccountInformation: String,

    @SerializedName("paymentMethodNickName")
    val paymentMethodNickName: String,

    @SerializedName("paymentMethodTypeID")
    val paymentMethodTypeID: PaymentMethodType
)
