/*
 * Read-only view of the selected car, whether the selection changed, and its loan flag.
 */
package com.brivolio.brivolio.core.cache

import com.brivolio.brivolio.features.mycars.ownedCars.model.MyCarSummary

interface CurrentChosenVehicleInterface {
    fun currentVehicleSummary(): MyCarSummary?

    fun isCarSelectionChanged(): Boolean

    fun showLoanUnavailable() : Boolean
}
