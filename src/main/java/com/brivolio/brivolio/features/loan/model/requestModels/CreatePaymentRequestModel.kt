/*
 * Bundles an optional new payment method with a withdraw-schedule insert into one request object.
 */
package com.brivolio.brivolio.features.loan.model.requestModels

import com.brivolio.brivolio.features.loan.model.responseModels.NewPaymentMethodModel

/**
 * Only insertPaymentMethod may be null; the schedule part must always be supplied.
 */
class CreatePaymentRequestModel(
    val insertPaymentMethod: NewPaymentMethodModel?,
    val insertPaymentWithdrawSchedule: InsertPaymentWithdrawScheduleRequestModel

)
