/*
 * Gson-mapped payment bucket with its amount, start date, frequency code, payment count and active
 * flag; only bucketID and activeStatus are non-null.
 */
package com.brivolio.brivolio.features.loan.model.responseModels

import com.google.gson.annotations.SerializedName

data class PaymentBucket(@SerializedName("amount") val amount: Double?,
                         @SerializedName("startDate") val startDate: String?,
                         @SerializedName("ilmastid") val receiptNumber: Int?,
                         @SerializedName("frequencyCode") val frequencyCode: String?,
                         @SerializedName("bucketID") val bucketID: Int,
                         @SerializedName("numberOfPayments") val numberOfPayments: Int?,
                         @SerializedName("activeStatus") val activeStatus: Boolean)
