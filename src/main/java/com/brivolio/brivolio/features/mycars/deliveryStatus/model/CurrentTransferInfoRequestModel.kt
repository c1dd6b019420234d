/*
 * Wraps one non-null vehicle id string as a request payload.
 */
package com.brivolio.brivolio.features.mycars.deliveryStatus.model

data class CurrentTransferInfoRequestModel(
    val vehicleId: String
)
