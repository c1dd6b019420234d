/*
 * Declares reading and wholly replacing the list of owned cars as MyCarSummary items.
 */
package com.brivolio.brivolio.core.cache

import com.brivolio.brivolio.features.mycars.ownedCars.model.MyCarSummary

interface OwnedCarsInterface {
    fun getAllOwnedCars(): List<MyCarSummary>

    fun saveAllOwnedCars(cars: List<MyCarSummary>)
}
