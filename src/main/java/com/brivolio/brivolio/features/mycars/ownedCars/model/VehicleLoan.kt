/*
 * Holds the loan details of an owned vehicle, parsed by Gson from the "loan" object inside
 * VehiclePackageData.
 */
package com.brivolio.brivolio.features.mycars.ownedCars.model

import com.brivolio.brivolio.core.utilities.PhxDate
import com.brivolio.brivolio.features.loan.model.responseModels.LoanState
import com.google.gson.annotations.SerializedName

/**
 * Only isPaymentPastDue and loanState have non-null types, and the two state fields use different
 * types: BrivolioLoanState for "loanState" and LoanState for "loanCode".
 */
data class VehicleLoan(
    @SerializedName("accountNumber")val accountNumber: String?,
    @SerializedName("nextPaymentDate")val nextPaymentDate: PhxDate?,
    @SerializedName("nextPaymentAmount") val nextPaymentAmount: Double?,
    @SerializedName("isPaymentPastDue") val isPaymentPastDue: Boolean,
    @SerializedName("pastDueDate") val pastDueDate: PhxDate?,
    @SerializedName("loanState") val loanState: BrivolioLoanState,
    @SerializedName("loanCode") val loanCode: LoanState?,
    @SerializedName("showLoanUnavailable") val showLoanUnavailable: Boolean?
)
