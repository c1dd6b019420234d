/*
 * Builds the NavDirections used to leave the explore screen. The congrats action is defined here
 * and carries an isFromVDP flag in its argument Bundle. Sign-in and the vehicle display page
 * delegate to MainNavigationDirections. The private constructor leaves the companion factory
 * functions as the only entry points.
 */
package com.brivolio.brivolio.features.explore.exploreMain

import android.os.Bundle

import androidx.navigation.NavDirections

import com.brivolio.brivolio.MainNavigationDirections
import com.brivolio.brivolio.R
import com.brivolio.brivolio.features.vehicleDisplayPage.models.VehicleDisplayPageIntentModel

class ExploreFragmentDirections private constructor() {
  private data class NavigateToCongrats(
    val isFromVDP: Boolean = false
  ) : NavDirections {
    override fun getArguments(): Bundle {
      val result = Bundle()
      // This key string must match the argument name the congrats destination declares, or that
      // destination sees only its default value.
      result.putBoolean("isFromVDP", this.isFromVDP)
      return result
    }

    override fun getActionId(): Int = R.id.navigate_to_congrats
  }

  companion object {
    fun navigateToCongrats(isFromVDP: Boolean = false): NavDirections = NavigateToCongrats(isFromVDP)

    fun actionNavigationAccountToSignIn(): NavDirections =
        MainNavigationDirections.actionNavigationAccountToSignIn()

    fun actionNavigationToVdp(ARGSVEHICLEDISPLAYPAGEITEM: VehicleDisplayPageIntentModel,
        isFromVDP: Boolean = false): NavDirections = MainNavigationDirections.actionNavigationToVdp(ARGSVEHICLEDISPLAYPAGEITEM,isFromVDP)
  }
}
