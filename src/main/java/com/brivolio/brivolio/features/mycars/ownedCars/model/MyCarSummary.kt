/*
 * Per-vehicle summary that OwnedCarsViewModel publishes. The JSON key "data" maps to
 * vehiclePackageData. Only deliveryStatus is nullable and var, so it alone can change after
 * parsing.
 */
package com.brivolio.brivolio.features.mycars.ownedCars.model

import com.google.gson.annotations.SerializedName

data class MyCarSummary(
    @SerializedName("vehicle") val vehicle: OwnedVehicle,
    @SerializedName("data") val vehiclePackageData: VehiclePackageData,
    @SerializedName("status") val status: VehiclePurchaseStatus,
    @SerializedName("deliveryStatus") var deliveryStatus: VehicleDeliveryStatus?
)
