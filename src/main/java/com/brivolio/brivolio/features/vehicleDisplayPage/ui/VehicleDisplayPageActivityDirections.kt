/*
 * Supplies the vehicle display page activity's outgoing actions, to sign-in and to another vehicle
 * display page, each forwarding to MainNavigationDirections. stackedVdp defaults to false when
 * omitted.
 */
package com.brivolio.brivolio.features.vehicleDisplayPage.ui

import androidx.navigation.NavDirections
import com.brivolio.brivolio.MainNavigationDirections
import com.brivolio.brivolio.features.vehicleDisplayPage.models.VehicleDisplayPageIntentModel

class VehicleDisplayPageActivityDirections private constructor() {
  companion object {
    fun actionNavigationAccountToSignIn(): NavDirections = MainNavigationDirections.actionNavigationAccountToSignIn()

    fun actionNavigationToVdp(ARGSVEHICLEDISPLAYPAGEITEM: VehicleDisplayPageIntentModel, stackedVdp: Boolean = false): NavDirections = MainNavigationDirections.actionNavigationToVdp(ARGSVEHICLEDISPLAYPAGEITEM, stackedVdp)
  }
}
