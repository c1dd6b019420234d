/*
 * Provides this fragment's two navigation actions by passing each call to the matching
 * MainNavigationDirections factory; the private constructor means the companion is the only way
 * in.
 */
package com.brivolio.brivolio.features.account.ui

import androidx.navigation.NavDirections
import com.brivolio.brivolio.MainNavigationDirections
import com.brivolio.brivolio.features.vehicleDisplayPage.models.VehicleDisplayPageIntentModel

class OnboardingAuthSelectFragmentDirections private constructor() {
  companion object {
    fun actionNavigationAccountToSignIn(): NavDirections =
        MainNavigationDirections.actionNavigationAccountToSignIn()

    /**
     * findLoanSB defaults to false and is passed on unchanged.
     */
    fun actionNavigationToVdp(model: VehicleDisplayPageIntentModel, findLoanSB: Boolean =
        false): NavDirections =
        MainNavigationDirections.actionNavigationToVdp(model, findLoanSB)
  }
}
