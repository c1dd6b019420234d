/*
 * Callback through which a payment row hands its withdrawal schedule back for cancelling.
 */
package com.brivolio.brivolio.features.loan.adapters

import com.brivolio.brivolio.features.loan.model.responseModels.PaymentWithdrawScheduleModel

interface CancelWithdrawScheduleInterface {
    fun cancelWithdrawSchedule(schedule: PaymentWithdrawScheduleModel)
}
