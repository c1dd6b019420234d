/*
 * Carries one navigation argument, isFromVDP, for CongratsFragment. toBundle writes it under the
 * key "isFromVDP", and fromBundle reads it back or falls back to false when the key is absent, so
 * a round trip keeps the value.
 */
package com.brivolio.brivolio.features.explore.finance.ui

import android.os.Bundle

import androidx.navigation.NavArgs

import kotlin.jvm.JvmStatic

data class CongratsFragmentArgs(
  val isFromVDP: Boolean = false
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putBoolean("isFromVDP", this.isFromVDP)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): CongratsFragmentArgs {
      // The class loader is set on the bundle before any value is read from it.
      bundle.setClassLoader(CongratsFragmentArgs::class.java.classLoader)
      val __isFromVDP : Boolean
      if (bundle.containsKey("isFromVDP")) {
        __isFromVDP = bundle.getBoolean("isFromVDP")
      } else {
        __isFromVDP = false
      }
      return CongratsFragmentArgs(__isFromVDP)
    }
  }
}
