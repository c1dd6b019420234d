/*
 * One write operation: make the car with the given vehicle id the current one.
 */
package com.brivolio.brivolio.core.cache

/**
 * Write side of the current car selection.
 */
interface SelectCurrentCarInterface {
    fun selectCurrentCar(vehicleId: String)
}
