/*
 * Exposes one navigation action into the vehicle display page by delegating to the generated
 * VdpNavGraphDirections, with uri defaulting to false.
 */
package com.brivolio.brivolio.features.vehicleDisplayPage.ui

import androidx.navigation.NavDirections

import com.brivolio.brivolio.VdpNavGraphDirections
import com.brivolio.brivolio.features.vehicleDisplayPage.models.VehicleDisplayPageIntentModel

/**
 * The private constructor leaves the companion function as the only entry point.
 */
class VDPMainFragmentDirections private constructor() {
    companion object {
        /**
         * Used in VYL to navigation to VDP main
         */
        fun actionNavigationToVdpFromVyl(ARGSVEHICLEDISPLAYPAGEITEM: VehicleDisplayPageIntentModel, uri: Boolean = false): NavDirections = VdpNavGraphDirections.actionNavigationToVdpFromVyl(ARGSVEHICLEDISPLAYPAGEITEM, uri)
    }
}
