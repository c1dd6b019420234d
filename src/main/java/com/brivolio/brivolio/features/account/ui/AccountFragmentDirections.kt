/*
 * Provides the navigation actions that lead out of the account screen. The two account-specific
 * actions are bare action IDs that carry no arguments. The sign-in and vehicle display page
 * actions delegate to MainNavigationDirections, so they resolve to the same shared actions used
 * elsewhere.
 */
package com.brivolio.brivolio.features.account.ui

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.brivolio.brivolio.MainNavigationDirections
import com.brivolio.brivolio.R
import com.brivolio.brivolio.features.vehicleDisplayPage.models.VehicleDisplayPageIntentModel

class AccountFragmentDirections private constructor() {
    companion object {
        fun actionNavigationAccountToMyAccountDest(): NavDirections =
            ActionOnlyNavDirections(R.id.action_navigation_account_to_my_account_dest)

        fun actionNavigationAccountToAuthSelectDest(): NavDirections =
            ActionOnlyNavDirections(R.id.action_navigation_account_to_auth_select_dest)

        fun actionNavigationAccountToSignIn() =
            MainNavigationDirections.actionNavigationAccountToSignIn()

        /**
         * The model is passed through unchanged, and stickyService is false unless a caller sets
         * it.
         */
        fun actionNavigationToVdp(
            ARGSVEHICLEDISPLAYPAGEITEM: VehicleDisplayPageIntentModel,
            stickyService: Boolean = false
        ) =
            MainNavigationDirections.actionNavigationToVdp(ARGSVEHICLEDISPLAYPAGEITEM, stickyService)
    }
}
