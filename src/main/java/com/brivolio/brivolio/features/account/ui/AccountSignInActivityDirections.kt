/*
 * Exposes the navigation actions reachable from the sign-in activity. Each one delegates to
 * MainNavigationDirections, so it matches the account screen's sign-in and vehicle display page
 * actions. The private constructor leaves only the companion functions.
 */
package com.brivolio.brivolio.features.account.ui

import androidx.navigation.NavDirections

import com.brivolio.brivolio.MainNavigationDirections
import com.brivolio.brivolio.features.vehicleDisplayPage.models.VehicleDisplayPageIntentModel

class AccountSignInActivityDirections private constructor() {
    companion object {

        fun actionNavigationAccountToSignIn() =
            MainNavigationDirections.actionNavigationAccountToSignIn()

        fun actionNavigationToVdp(
            ARGSVEHICLEDISPLAYPAGEITEM: VehicleDisplayPageIntentModel,
            stickyService: Boolean = false
        ) = MainNavigationDirections.actionNavigationToVdp(ARGSVEHICLEDISPLAYPAGEITEM, stickyService)
    }
}
