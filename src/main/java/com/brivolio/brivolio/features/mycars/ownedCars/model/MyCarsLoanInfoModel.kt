/*
 * Holds an owned car's loan state and payment schedule, and turns the scheduled one-time payment
 * or Auto Pay into reminder sentences. The constructor values stay fixed, while the var scheduling
 * fields can be assigned later. The reminder methods read those fields when called, so they
 * reflect the latest assignment.
 */
package com.brivolio.brivolio.features.mycars.ownedCars.model

import com.brivolio.brivolio.core.extensions.asCurrencyString
import com.brivolio.brivolio.core.utilities.PhxDate
import com.brivolio.brivolio.core.utilities.PhxDateTime
import com.brivolio.brivolio.features.loan.model.responseModels.LoanState

data class MyCarsLoanInfoModel(
    val loanState: LoanState?,
    val nextPaymentDate: PhxDate?,
    val nextPaymentAmount: Double?,
    val isPaymentPastDue: Boolean,
    val pastDueDate: PhxDate?,

    var showLoanUnavailable: Boolean? = false,

    var scheduledAutopayAmount: Double? = null,
    var scheduledAutopayDate: PhxDateTime? = null,
    var scheduledPaymentAmount: Double? = null,
    var scheduledPaymentDate: PhxDateTime? = null,
    var isAutopayEligible: Boolean? = null,
    var isAutopayEnrolled: Boolean = false
) {
    fun nextOneTimePaymentReminder(): String? {
        // Copying the mutable properties into locals lets the null check smart-cast them, since a
        // var property cannot be smart-cast directly.
        val amount = scheduledPaymentAmount
        val date = scheduledPaymentDate?.phxDateTime
        // Returns null unless both amount and date are set. Otherwise the date uses the "MMM d"
        // pattern, so the fifth of March reads "Mar 5".
        return if (amount == null || date == null) {
            null
        } else "Payment of ${amount.asCurrencyString()} is scheduled for ${date.toString("MMM d")}."
    }

    /**
     * Works like nextOneTimePaymentReminder but reads the Auto Pay fields, and is also null when
     * either of them is missing.
     */
    fun nextAutopayPaymentReminder(): String? {
        val amount = scheduledAutopayAmount
        val date = scheduledAutopayDate?.phxDateTime
        return if (amount == null || date == null) {
            null
        } else "Auto Pay of ${amount.asCurrencyString()} is scheduled for ${date.toString("MMM d")}."
    }

    /**
     * Reflects enrollment only; isAutopayEligible and the scheduled Auto Pay fields play no part.
     */
    fun isAutopayOn() = isAutopayEnrolled
}
