package com.brivolio.brivolio.features.gallero

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.brivolio.brivolio.R

/**
 * Static-only holder for navigation actions out of the Gallero intro. The private constructor
 * blocks instances.
 */
class GalleRoIntroFragmentDirections private constructor() {
  companion object {
    fun actionNavigationGalleroIntroToNavigationGalleroClassic(): NavDirections = ActionOnlyNavDirections(R.id.action_navigation_gallero_intro_to_navigation_gallero_classic)
  }
}
