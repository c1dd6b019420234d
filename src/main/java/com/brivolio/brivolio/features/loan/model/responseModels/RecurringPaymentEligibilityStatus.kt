/*
 * Names the recurring payment eligibility states that are read from JSON strings.
 */
package com.brivolio.brivolio.features.loan.model.responseModels

import com.google.gson.annotations.SerializedName

enum class RecurringPaymentEligibilityStatus {
    @SerializedName("ELIGIBLE")
    ELIGIBLE,
    @SerializedName("INELIGIBLE")
    INELIGIBLE,

    @SerializedName("ENROLLED")
    ENROLLED,

    @SerializedName("CONDITIONAL")
    CONDITIONAL ,

    /**
     * UNKNOWN has no SerializedName, so Gson matches it by its own name.
     */
    UNKNOWN
}
