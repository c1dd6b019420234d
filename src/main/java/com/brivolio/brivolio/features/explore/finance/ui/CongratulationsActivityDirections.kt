/*
 * Exposes two global actions from MainNavigationDirections to this activity: one to sign-in from
 * the account screen, and one to the vehicle display page with a VehicleDisplayPageIntentModel and
 * an isFromSearch flag that defaults to false.
 */
package com.brivolio.brivolio.features.explore.finance.ui

import androidx.navigation.NavDirections

import com.brivolio.brivolio.MainNavigationDirections
import com.brivolio.brivolio.features.vehicleDisplayPage.models.VehicleDisplayPageIntentModel

class CongratulationsActivityDirections private constructor() {
  companion object {
    fun actionNavigationAccountToSignIn(): NavDirections =
        MainNavigationDirections.actionNavigationAccountToSignIn()

    fun actionNavigationToVdp(ARGSVEHICLEDISPLAYPAGEITEM: VehicleDisplayPageIntentModel,
        isFromSearch: Boolean = false): NavDirections =
        MainNavigationDirections.actionNavigationToVdp(ARGSVEHICLEDISPLAYPAGEITEM, isFromSearch)
  }
}
