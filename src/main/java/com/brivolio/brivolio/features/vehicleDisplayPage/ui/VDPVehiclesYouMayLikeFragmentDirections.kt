/*
 * Provides the single navigation action from the vehicles-you-may-like screen to a vehicle display
 * page by forwarding to VdpNavGraphDirections. stackedVdp defaults to false, and the private
 * constructor leaves only the companion.
 */
package com.brivolio.brivolio.features.vehicleDisplayPage.ui

import androidx.navigation.NavDirections
import com.brivolio.brivolio.VdpNavGraphDirections
import com.brivolio.brivolio.features.vehicleDisplayPage.models.VehicleDisplayPageIntentModel

class VDPVehiclesYouMayLikeFragmentDirections private constructor() {
  companion object {
    fun actionNavigationToVdpFromVyl(ARGSVEHICLEDISPLAYPAGEITEM: VehicleDisplayPageIntentModel, stackedVdp: Boolean = false): NavDirections = VdpNavGraphDirections.actionNavigationToVdpFromVyl(ARGSVEHICLEDISPLAYPAGEITEM, stackedVdp)
  }
}
