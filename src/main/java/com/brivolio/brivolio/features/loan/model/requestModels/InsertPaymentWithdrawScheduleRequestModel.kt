/*
 * Describes one withdraw schedule: recurrence flag, offset type, start date, amount, and optional
 * payment method.
 */
package com.brivolio.brivolio.features.loan.model.requestModels

import com.brivolio.brivolio.core.utilities.PhxDate

/**
 * The frequency type ID defaults to null, so callers can leave it out.
 */
class InsertPaymentWithdrawScheduleRequestModel(
    val isRecurring: Boolean,
    val paymentWithdrawScheduleFrequencyTypeID: Int? = null,
    val paymentWithdrawScheduleOffSetTypeID: Int,
    val paymentMethodID: Int?,
    val scheduleStartDate: PhxDate,
    val withdrawAmount: Double
)
