/*
 * Gson model of one loan in the details response, keeping amounts as Double and dates as unparsed
 * strings.
 */
package com.brivolio.brivolio.features.loan.model.responseModels

import com.google.gson.annotations.SerializedName

data class Loan(
    val accountNumber: String,

    @SerializedName("currentPaymentAmount")
    val currentPaymentAmount: Double,

    @SerializedName("lastPaymentDate")
    val lastPaymentDate: String?,

    @SerializedName("currentLoanBalance")
    val currentLoanBalance: Double,

    @SerializedName("currentMaturityDate")
    val currentMaturityDate: String,

    @SerializedName("pastDueDate")
    val pastDueDate:String?,

    @SerializedName("payoffAmount")
    val payoffAmount: Double,

    @SerializedName("totalAmountDueToday")
    val totalAmountDueToday: Double,

    @SerializedName("userRegulatoryField3")
    val loanState: String?,

    @SerializedName("numberOfDaysPastDue")
    val numberOfDaysPastDue: Double,

    @SerializedName("cvnaPaymentAmountDue")
    val cvnaPaymentAmountDue: Double,

    @SerializedName("principalDueDate")
    val principalDueDate: String?,

    @SerializedName("monetaryList")
    val monetaryList: List<Payment>,

    @SerializedName("paymentBucketList")
    val paymentBucketList: List<PaymentBucket>?

)
