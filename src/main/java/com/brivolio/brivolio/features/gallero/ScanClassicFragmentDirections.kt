/*
 * Exposes the navigation actions out of the classic scan screen as NavDirections, each one
 * wrapping a single action id with no arguments. The private constructor leaves the companion
 * functions as the only way to use it.
 */
package com.brivolio.brivolio.features.gallero

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.brivolio.brivolio.R

class ScanClassicFragmentDirections private constructor() {
  companion object {
    fun actionNavigationScanClassicToNavigationGalleroIntro(): NavDirections = ActionOnlyNavDirections(R.id.action_navigation_scan_classic_to_navigation_gallero_intro)

    fun actionNavigationScanClassicToNavScanMain(): NavDirections = ActionOnlyNavDirections(R.id.action_navigation_scan_classic_to_nav_scan_main)

    fun actionNavigationToPayPeriod(): NavDirections = ActionOnlyNavDirections(R.id.action_navigation_to_pay_period)
  }
}
