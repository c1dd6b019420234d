/*
 * Two nullable read-write properties, one for each kind of registration notice; null means no
 * notice of that kind is held.
 */
package com.brivolio.brivolio.core.cache

import com.brivolio.brivolio.features.mycars.ownedCars.model.RegistrationActionResolved
import com.brivolio.brivolio.features.mycars.ownedCars.model.RegistrationReceived

/**
 * The registration notices the dashboard has already handled.
 */
interface VehicleRegistrationInfoInterface {
    var actionResolved: RegistrationActionResolved?
    var regReceived: RegistrationReceived?
}
