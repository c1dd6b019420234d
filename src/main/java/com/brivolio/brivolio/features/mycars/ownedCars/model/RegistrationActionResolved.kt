/*
 * Records that the user resolved a registration action for one vehicle, and reports whether that
 * resolution still applies.
 */
package com.brivolio.brivolio.features.mycars.ownedCars.model

import org.joda.time.DateTime

class RegistrationActionResolved(
    val actionResolvedClicked: Boolean,
    var actionResolvedTime: DateTime?,
    var actionVehicleId: String = ""
) {
    fun isActionResolved(vehicleId: String?) = vehicleId?.let {
        // A resolution holds for 24 hours after actionResolvedTime; a null time, a null id or a
        // different vehicle id gives false.
        val plusHours = actionResolvedTime?.plusHours(24)
        val afterNow = plusHours?.isAfterNow
        vehicleId == actionVehicleId && actionResolvedClicked && (afterNow == true)
    } ?: false
}
