/*
 * One payment method in a loan response, with its nickname, last four digits, date added and reuse
 * flag.
 */
package com.brivolio.brivolio.features.loan.model.responseModels

import com.google.gson.annotations.SerializedName

data class PaymentMethodModel(@SerializedName("isSaveForReuse") val isSaveForReuse: Boolean,
                              @SerializedName("last4OfPaymentMethod") val last4OfPaymentMethod: String,
                              @SerializedName("paymentMethodAddedDate") val paymentMethodAddedDate: String,
                              @SerializedName("paymentMethodID") val paymentMethodID: Int,
                              @SerializedName("paymentMethodNickName") val paymentMethodNickName: String,
                              @SerializedName("paymentMethodTypeID") val paymentMethodTypeID: PaymentMethodType)
