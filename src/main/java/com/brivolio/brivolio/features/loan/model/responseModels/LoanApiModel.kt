/*
 * Holds the loan from JSON key "shawLoan", typed nullable so it may be absent.
 */
package com.brivolio.brivolio.features.loan.model.responseModels

import com.google.gson.annotations.SerializedName

data class LoanApiModel(
    @SerializedName("shawLoan")
    val loan: Loan?
)
