/*
 * Exposes the navigation action from the warranty screen to the find-dealer screen as
 * NavDirections that take no arguments.
 */
package com.brivolio.brivolio.features.warranty.ui

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.brivolio.brivolio.R

class WarrantyFragmentDirections private constructor() {
  companion object {
    fun actionWarrantyFragmentToFindDealerFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_warrantyFragment_to_findDealerFragment)
  }
}
