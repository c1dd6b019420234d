/*
 * Holds one dated transaction with an amount, labels, an id, a pending flag and an optional
 * payment method. It has no SerializedName annotations, so any Gson mapping uses the property
 * names.
 */
package com.brivolio.brivolio.features.loan.model.responseModels

import com.brivolio.brivolio.core.utilities.PhxDateTime

data class Transaction(
    val date: PhxDateTime,
    val amount: Double,
    val label: String,
    val typeDescription: String,
    val transactionId: String,
    val isPending: Boolean,
    val paymentMethodId: Int?
)
