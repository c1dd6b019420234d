/*
 * Chooses the next pending payment withdrawal from a list of schedules. Entries with a non-empty
 * cancelDate are removed first, and the rest are sorted ascending by nextPaymentDate.phxDateTime.
 * The caller then takes the first entry, optionally limited to recurring or one-off schedules.
 */
package com.brivolio.brivolio.core.extensions

import com.brivolio.brivolio.features.loan.model.responseModels.PaymentWithdrawScheduleModel

/**
 * Passing true restricts the choice to recurring (autopay) schedules and false to one-off
 * schedules. Returns null when no uncanceled schedule of that kind exists.
 */
fun List<PaymentWithdrawScheduleModel>.nextUncanceledSchedule(isForAutopay: Boolean): PaymentWithdrawScheduleModel? {
    return if (isForAutopay) {
        sortedUncanceledSchedulesByDate().filter{it.isRecurring}.run {
            if (any()) {
                first()
            } else null
        }
    } else {
        sortedUncanceledSchedulesByDate().filter{!it.isRecurring}.run {
            if (any()) {
                first()
            } else null
        }
    }
}

/**
 * Returns the earliest uncanceled schedule of either kind, or null for an empty or fully canceled
 * list.
 */
fun List<PaymentWithdrawScheduleModel>.nextUncanceledSchedule(): PaymentWithdrawScheduleModel? =
    sortedUncanceledSchedulesByDate().run {
        if (any()) {
            first()
        } else null
    }


fun List<PaymentWithdrawScheduleModel>.uncanceledSchedules(): List<PaymentWithdrawScheduleModel> =
    filter { it.cancelDate.isNullOrEmpty() }

fun List<PaymentWithdrawScheduleModel>.sortedUncanceledSchedulesByDate(): List<PaymentWithdrawScheduleModel> =
    uncanceledSchedules().sortedBy { it.nextPaymentDate.phxDateTime }
