/*
 * Gives the account screen its navigation actions by forwarding to the shared
 * MainNavigationDirections; the private constructor leaves only the companion functions to call.
 */
package com.brivolio.brivolio.features.account.ui

import androidx.navigation.NavDirections
import com.brivolio.brivolio.MainNavigationDirections
import com.brivolio.brivolio.features.vehicleDisplayPage.models.VehicleDisplayPageIntentModel

class MyAccountFragmentDirections private constructor() {
    companion object {
        fun actionNavigationAccountToSignIn(): NavDirections = MainNavigationDirections.actionNavigationAccountToSignIn()

        fun actionNavigationToVdp(ARGSVEHICLEDISPLAYPAGEITEM: VehicleDisplayPageIntentModel, dataSync: Boolean = false): NavDirections = MainNavigationDirections.actionNavigationToVdp(ARGSVEHICLEDISPLAYPAGEITEM, dataSync)
    }
}
