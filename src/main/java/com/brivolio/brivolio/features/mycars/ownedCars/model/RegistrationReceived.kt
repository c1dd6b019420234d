/*
 * Flags received registration paperwork for one vehicle; the check passes only when the ids match
 * and haveReceived is true.
 */
package com.brivolio.brivolio.features.mycars.ownedCars.model

class RegistrationReceived(
    var haveReceived: Boolean,
    var receivedVehicleId: String
) {
    fun haveReceivedRegistration(vehicleId: String?) =
        vehicleId == receivedVehicleId && haveReceived
}
