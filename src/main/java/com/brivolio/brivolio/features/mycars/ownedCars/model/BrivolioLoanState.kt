/*
 * Loan states that Gson maps from the JSON strings given in @SerializedName. The state property
 * keeps that same string for use in raw form.
 */
package com.brivolio.brivolio.features.mycars.ownedCars.model

import com.google.gson.annotations.SerializedName

enum class BrivolioLoanState(val state: String) {
    @SerializedName("noLoan") NoLoan("noLoan"),
    @SerializedName("paidOffLoan") PaidOffLoan("paidOffLoan"),
    @SerializedName("manageableLoan") ManageableLoan("manageableLoan"),
    @SerializedName("unmanageableLoan") UnmanageableLoan("unmanageableLoan")
}
