/*
 * A single-callback listener; the implementer decides how the dealer search runs.
 */
package com.brivolio.brivolio.features.recall.ui

/**
 * Told when a recall row's find-a-dealer button is tapped, with the make of the recalled car.
 */
interface FindDealerClick {
    fun onFindDealerButtonClick(vehicleMake: String)
}
