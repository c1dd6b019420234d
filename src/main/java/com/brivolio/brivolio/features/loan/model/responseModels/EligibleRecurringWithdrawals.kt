/*
 * One eligible recurring withdrawal; the JSON key withdrawalStartDate lands in the property date,
 * and both fields may be null.
 */
package com.brivolio.brivolio.features.loan.model.responseModels

import com.brivolio.brivolio.core.utilities.PhxDateTime
import com.google.gson.annotations.SerializedName

data class EligibleRecurringWithdrawals(
    @SerializedName("paymentOffsetType") val paymentOffsetType: PaymentOffsetType?,
    @SerializedName("withdrawalStartDate") val date: PhxDateTime?,
)
