/*
 * Loan status codes; Gson reads and writes each constant as its one-letter @SerializedName code,
 * which the state property also exposes as a String.
 */
package com.brivolio.brivolio.features.loan.model.responseModels

import com.google.gson.annotations.SerializedName

enum class LoanState(val state: String) {
    @SerializedName("A")
    active("A"),
    @SerializedName("B")
    backout("B"),
    @SerializedName("I")
    inactive("I"),
    @SerializedName("K")
    bankruptcy("K"),
    @SerializedName("L")
    layAway("L"),
    @SerializedName("P")
    paidOff("P"),
    @SerializedName("R")
    vehicleRepossessed("R"),
    @SerializedName("S")
    closed("S"),
    @SerializedName("T")
    tradeIn("T"),
    @SerializedName("W")
    chargeOff("W"),
    @SerializedName("X")
    vehicleInInventory("X"),
    @SerializedName("J")
    layAwayTransfer("J"),
    @SerializedName("N")
    nonCustomer("N"),
    @SerializedName("Z")
    modified("Z"),
    other("other")
}
