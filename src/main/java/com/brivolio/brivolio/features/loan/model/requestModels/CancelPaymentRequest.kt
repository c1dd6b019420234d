/*
 * Carries a single string, the last four account digits, as a cancel-payment body.
 */
package com.brivolio.brivolio.features.loan.model.requestModels

data class CancelPaymentRequest(
    val last4AccountNumber: String
)
