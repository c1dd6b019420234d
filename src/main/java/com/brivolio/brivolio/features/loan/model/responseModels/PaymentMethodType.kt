/*
 * Gson maps the codes "1" and "2" to Checking and Savings, each with display text.
 */
package com.brivolio.brivolio.features.loan.model.responseModels

import com.google.gson.annotations.SerializedName

enum class PaymentMethodType(val type: Int, val typeText: String) {
    @SerializedName("1") Checking(1, "Checking"),
    @SerializedName("2") Savings(2, "Savings")
}
