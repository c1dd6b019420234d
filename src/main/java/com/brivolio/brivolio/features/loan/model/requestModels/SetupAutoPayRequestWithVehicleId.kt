/*
 * Pairs a vehicle ID with a SetupAutoPayRequest body so both move as one value.
 */
package com.brivolio.brivolio.features.loan.model.requestModels

data class SetupAutoPayRequestWithVehicleId(
    val vehicleId: String,
    val requestBody: SetupAutoPayRequest
)
