/*
 * Returns a String result to the previous destination: setNavigationResult writes it into that
 * entry's saved state, and getNavigationResult observes it there by key.
 */
package com.brivolio.brivolio.core.extensions

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController

fun Fragment.getNavigationResult(key: String = "result") =
        findNavController().currentBackStackEntry?.savedStateHandle?.getLiveData<String>(key)

fun Fragment.setNavigationResult(result: String, key: String = "result") {
    findNavController().previousBackStackEntry?.savedStateHandle?.set(key, result)
}
