/*
 * Converts the single isFromVDP flag between a Bundle and a typed object. A missing key or the
 * default constructor both give false.
 */
package com.brivolio.brivolio.features.finance.ui

import android.os.Bundle
import androidx.navigation.NavArgs

data class FinanceEntryFormFragmentArgs(
  val isFromVDP: Boolean = false
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putBoolean("isFromVDP", this.isFromVDP)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): FinanceEntryFormFragmentArgs {
      // Sets the class loader on the bundle before any value is read from it.
      bundle.setClassLoader(FinanceEntryFormFragmentArgs::class.java.classLoader)
      val __isFromVDP : Boolean
      if (bundle.containsKey("isFromVDP")) {
        __isFromVDP = bundle.getBoolean("isFromVDP")
      } else {
        __isFromVDP = false
      }
      return FinanceEntryFormFragmentArgs(__isFromVDP)
    }
  }
}
