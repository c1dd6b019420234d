/*
 * Holds the one required "options" string and moves it into and out of a Bundle under that same
 * key. Reading a bundle throws IllegalArgumentException if the key is missing or its value is
 * null, so a built instance always has non-null options.
 */
package com.brivolio.brivolio.features.searchResultsPage.ui

import android.os.Bundle

import androidx.navigation.NavArgs

data class SearchResultsSortDialogFragmentArgs(
  val options: String
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putString("options", this.options)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): SearchResultsSortDialogFragmentArgs {
      // Sets this class's loader on the bundle so its contents are read with the app's classes.
      bundle.setClassLoader(SearchResultsSortDialogFragmentArgs::class.java.classLoader)
      val __options : String?
      if (bundle.containsKey("options")) {
        __options = bundle.getString("options")
        if (__options == null) {
          throw IllegalArgumentException("Argument \"options\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"options\" is missing and does not have an android:defaultValue")
      }
      return SearchResultsSortDialogFragmentArgs(__options)
    }
  }
}
