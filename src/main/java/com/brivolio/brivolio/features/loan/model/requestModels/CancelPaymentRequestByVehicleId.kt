/*
 * Pairs a vehicle ID with a CancelPaymentRequest body so both move as one value.
 */
package com.brivolio.brivolio.features.loan.model.requestModels

data class CancelPaymentRequestByVehicleId(
    val vehicleId: String,
    val requestBody: CancelPaymentRequest
)
