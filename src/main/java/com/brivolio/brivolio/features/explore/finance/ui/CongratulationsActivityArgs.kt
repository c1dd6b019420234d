/*
 * Uses the same single isFromVDP argument, key and false default as CongratsFragmentArgs, but for
 * the activity. A bundle built by either class therefore parses the same way in the other.
 */
package com.brivolio.brivolio.features.explore.finance.ui

import android.os.Bundle

import androidx.navigation.NavArgs

import kotlin.jvm.JvmStatic

data class CongratulationsActivityArgs(
  val isFromVDP: Boolean = false
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putBoolean("isFromVDP", this.isFromVDP)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): CongratulationsActivityArgs {
      // The class loader is attached before the lookup, matching the fragment variant.
      bundle.setClassLoader(CongratulationsActivityArgs::class.java.classLoader)
      val __isFromVDP : Boolean
      if (bundle.containsKey("isFromVDP")) {
        __isFromVDP = bundle.getBoolean("isFromVDP")
      } else {
        __isFromVDP = false
      }
      return CongratulationsActivityArgs(__isFromVDP)
    }
  }
}
