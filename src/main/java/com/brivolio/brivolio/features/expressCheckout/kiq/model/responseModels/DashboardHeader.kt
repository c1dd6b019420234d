/*
 * Describes the dashboard header: tooltip, unlock time as text, and an optional vehicle that stays
 * null when absent.
 */
package com.brivolio.brivolio.features.expressCheckout.kiq.model.responseModels

import com.brivolio.brivolio.features.mycars.ownedCars.model.OwnedVehicle
import java.io.Serializable

data class DashboardHeader(
    val toolTip: String = "",
    val vehicleUnlockDateTime: String = "",
    val vehicle: OwnedVehicle? = null
) : Serializable
