/*
 * Maps a lock type to a string: NONE gives "none", every other value gives "purchase".
 */
package com.brivolio.brivolio.core.extensions

import com.brivolio.brivolio.features.vehicleDisplayPage.models.VehicleLockType

fun VehicleLockType.getValue(): String {
    return if (this == VehicleLockType.NONE) "none" else "purchase"
}
