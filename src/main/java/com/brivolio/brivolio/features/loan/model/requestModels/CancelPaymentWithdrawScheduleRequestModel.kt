/*
 * Holds two integer IDs, a cancel reason and a withdraw schedule, with no data-class equality.
 */
package com.brivolio.brivolio.features.loan.model.requestModels

class CancelPaymentWithdrawScheduleRequestModel (
    val cancelReasonID: Int,
    val paymentWithdrawScheduleID: Int
)
