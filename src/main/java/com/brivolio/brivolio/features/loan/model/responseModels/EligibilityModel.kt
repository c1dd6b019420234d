/*
 * Eligibility details for recurring payments, read from the JSON reply by Gson.
 */
package com.brivolio.brivolio.features.loan.model.responseModels

import com.google.gson.annotations.SerializedName

/**
 * The three flags are always expected, while the eligibility status, amount due today with pending
 * items, and withdrawal list are nullable, so absent keys leave them null.
 */
data class EligibilityModel(
    @SerializedName("isEligible") val isEligible: Boolean,
    @SerializedName("isEnrolled") val isEnrolled: Boolean,
    @SerializedName("isConditional") val isConditional: Boolean,
    @SerializedName("recurringPaymentEligibilityStatus") val recurringPaymentEligibilityStatus: RecurringPaymentEligibilityStatus?,
    @SerializedName("totalAmountDueTodayWithPending") val totalAmountDueTodayWithPending: Double?,
    @SerializedName("eligibleRecurringWithdrawals") val eligibleRecurringWithdrawals: List<EligibleRecurringWithdrawals>?,
)
