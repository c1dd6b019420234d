/*
 * Exposes navigation actions for the STC screen by forwarding to the shared actions in
 * MainNavigationDirections, returning ready NavDirections.
 */
package com.brivolio.brivolio.features.stc

import androidx.navigation.NavDirections

import com.brivolio.brivolio.MainNavigationDirections
import com.brivolio.brivolio.features.vehicleDisplayPage.models.VehicleDisplayPageIntentModel

class STCFragmentDirections private constructor() {
    companion object {
        fun actionNavigationAccountToSignIn(): NavDirections =
            MainNavigationDirections.actionNavigationAccountToSignIn()

        /**
         * Both arguments pass through unchanged; defaultToMMR is false unless the caller sets it.
         */
        fun actionNavigationToVdp(
            ARGSVEHICLEDISPLAYPAGEITEM: VehicleDisplayPageIntentModel,
            defaultToMMR: Boolean = false
        ): NavDirections = MainNavigationDirections.actionNavigationToVdp(ARGSVEHICLEDISPLAYPAGEITEM, defaultToMMR)
    }
}
