/*
 * Declares a lookup returning the most recently purchased car's summary, or null.
 */
package com.brivolio.brivolio.core.cache

import com.brivolio.brivolio.features.mycars.ownedCars.model.MyCarSummary

interface MostRecentPurchasedCarInterface {
    fun mostRecentPurchasedCar(): MyCarSummary?
}
