/*
 * Builds the navigation directions for the single action from the turn-off screen to its terms
 * screen.
 */
package com.brivolio.brivolio.features.loan.ui

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.brivolio.brivolio.R

class TurnOffAutoPayFragmentDirections private constructor() {
  companion object {
    fun actionTurnoffTerms(): NavDirections = ActionOnlyNavDirections(R.id.action_turnoff_terms)
  }
}
