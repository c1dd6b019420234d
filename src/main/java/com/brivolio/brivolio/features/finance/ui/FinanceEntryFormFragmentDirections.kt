/*
 * Builds the navigation action that takes the user to the congrats destination with one boolean
 * argument. Callers can only get it through the companion factory because the constructor is
 * private.
 */
package com.brivolio.brivolio.features.finance.ui

import android.os.Bundle
import androidx.navigation.NavDirections
import com.brivolio.brivolio.R

class FinanceEntryFormFragmentDirections private constructor() {
  /** Navigation action to the congrats screen, carrying the [isFromVDP] argument. */
  private data class NavigateToCongrats(
    val isFromVDP: Boolean = false
  ) : NavDirections {
    override fun getActionId(): Int = R.id.navigate_to_congrats

    override fun getArguments(): Bundle {
      val result = Bundle()
      // The flag is stored under its literal argument name, so the destination must read it with
      // this same key.
      result.putBoolean("isFromVDP", this.isFromVDP)
      return result
    }
  }

  companion object {
    fun navigateToCongrats(isFromVDP: Boolean = false): NavDirections =
        NavigateToCongrats(isFromVDP)
  }
}
