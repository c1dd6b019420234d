/*
 * Groups the fields for inserting a payment method, including a reuse flag and type ID.
 */
package com.brivolio.brivolio.features.loan.model.requestModels

class PaymentMethodInsertRequestModel(
    val saveForReuse: Boolean,
    val lastFour: String,
    val accountInformation: String,
    val nickname: String,
    val typeId: Int
)
