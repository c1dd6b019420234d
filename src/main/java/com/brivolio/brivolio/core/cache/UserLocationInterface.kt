/*
 * Exposes the saved soonest transfer as a read-write property and derives the user's location from
 * it, falling back to a default.
 */
package com.brivolio.brivolio.core.cache

import com.brivolio.brivolio.features.explore.location.models.LocationInfo
import com.brivolio.brivolio.features.explore.location.models.SoonestTransfer

/**
 * Where the user shops from: the soonest transfer last looked up for them.
 */
interface UserLocationInterface {
    var lastSavedSoonestTransfer: SoonestTransfer?

    /** The location of the last saved soonest transfer, or the default location without one. */
    fun getUserLocation(): LocationInfo
}
