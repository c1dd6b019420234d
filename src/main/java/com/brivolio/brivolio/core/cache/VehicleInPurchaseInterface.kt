/*
 * A read-only purchase in progress, an operation that cancels it, and a getter for the cancelled
 * car; either car may be null.
 */
package com.brivolio.brivolio.core.cache

import com.brivolio.brivolio.features.mycars.ownedCars.model.MyCarSummary

/**
 * The owned car whose order is still in progress, and the one whose order was cancelled.
 */
interface VehicleInPurchaseInterface {
    val vehicleInPurchase: MyCarSummary?

    fun cancelVehicleInPurchase()

    fun getCanceledVehicle(): MyCarSummary?
}
