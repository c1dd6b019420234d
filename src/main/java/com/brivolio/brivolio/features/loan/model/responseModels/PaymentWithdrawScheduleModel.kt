/*
 * Holds one scheduled payment withdrawal as Gson reads it from JSON: the account, amount, payment
 * method, frequency and offset type IDs, start and next payment dates, and cancel details.
 * PaymentWithdrawSchedulesModel carries a list of these.
 */
package com.brivolio.brivolio.features.loan.model.responseModels

import com.brivolio.brivolio.core.bases.ApiBaseModel
import com.brivolio.brivolio.core.utilities.PhxDateTime
import com.google.gson.annotations.SerializedName

/**
 * Each SerializedName string must match the JSON key exactly, including the spelling
 * paymentWithdrawlScheduleID, so a property can be renamed but its string cannot. Only the cancel
 * fields are nullable, and cancelDate and signupDate stay raw strings while the other two dates
 * become PhxDateTime.
 */
data class PaymentWithdrawScheduleModel(
    @SerializedName("accountID")
    val accountID: Int,
    @SerializedName("cancelDate")
    val cancelDate: String?,
    @SerializedName("cancelReasonID")
    val cancelReasonID: Int?,
    @SerializedName("isRecurring")
    val isRecurring: Boolean,
    @SerializedName("isSent")
    val isSent: Boolean,
    @SerializedName("nextPaymentDate")
    val nextPaymentDate: PhxDateTime,
    @SerializedName("paymentMethodID")
    val paymentMethodID: Int,
    @SerializedName("paymentWithdrawScheduleFrequencyTypeID")
    val paymentWithdrawScheduleFrequencyTypeID: Int,
    @SerializedName("paymentWithdrawScheduleOffSetTypeID")
    val paymentWithdrawScheduleOffSetTypeID: Int,
    @SerializedName("paymentWithdrawlScheduleID")
    val paymentWithdrawlScheduleID: Int,
    @SerializedName("scheduleStartDate")
    val scheduleStartDate: PhxDateTime,
    @SerializedName("signupDate")
    val signupDate: String,
    @SerializedName("withdrawAmount")
    val withdrawAmount: Double
) : ApiBaseModel()
