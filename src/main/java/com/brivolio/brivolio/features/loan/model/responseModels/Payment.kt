/*
 * Gson-mapped loan payment record that sorts by receipt number; dueDate is mutable and defaults to
 * null, so it can be set after parsing.
 */
package com.brivolio.brivolio.features.loan.model.responseModels

import com.google.gson.annotations.SerializedName
import java.util.Date

data class Payment(@SerializedName("nextDueDate") val nextDueDate: String?,
                   @SerializedName("principalBalance") val principalBalance: Double,
                   @SerializedName("receiptNumber") val receiptNumber: Int?,
                   @SerializedName("totalAmount") val totalAmount: Double,
                   @SerializedName("transactionDateTime") val transactionDateTime: String,
                   var dueDate: Date? = null): Comparable<Payment> {

    override fun compareTo(other: Payment) : Int{
        // A payment without a receipt number sorts before one with it; otherwise the difference
        // decides, e.g. 7 against 4 gives 3, placing 7 later.
        if (receiptNumber == null) return -1
        if (other.receiptNumber == null) return 1

        return this.receiptNumber - other.receiptNumber
    }
}
