/*
 * Auto-pay setup body with last-four account digits, an offset type code and a withdraw amount.
 */
package com.brivolio.brivolio.features.loan.model.requestModels

data class SetupAutoPayRequest(
    val last4AccountNumber: String,
    val paymentOffsetType: Int,
    val withdrawAmount: Double
)
