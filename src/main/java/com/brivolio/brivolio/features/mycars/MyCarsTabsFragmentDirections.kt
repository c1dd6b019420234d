/*
 * Exposes two navigation actions for this screen by delegating to the main navigation directions.
 * The private constructor leaves only the companion functions usable.
 */
package com.brivolio.brivolio.features.mycars

import androidx.navigation.NavDirections
import com.brivolio.brivolio.MainNavigationDirections
import com.brivolio.brivolio.features.vehicleDisplayPage.models.VehicleDisplayPageIntentModel

class MyCarsTabsFragmentDirections private constructor() {
  companion object {
    fun actionNavigationAccountToSignIn(): NavDirections =
        MainNavigationDirections.actionNavigationAccountToSignIn()

    fun actionNavigationToVdp(model: VehicleDisplayPageIntentModel, finishOnLoad: Boolean = false):
        NavDirections = MainNavigationDirections.actionNavigationToVdp(model, finishOnLoad)
  }
}
