/*
 * Stores the finance filter flag as a SharedPreferences boolean. Reads default to true when
 * nothing was written, and writes use apply, so they are saved asynchronously.
 */
package com.brivolio.brivolio.core.cache

import android.content.SharedPreferences

class FinanceFilterProvider(val cache: SharedPreferences): FinanceFilterInterface {
 private val FINANCE_FILTER_ENABLED = "financeFilterEnabled"

 override fun isFinanceFilterEnabled(): Boolean {
  return cache.getBoolean(FINANCE_FILTER_ENABLED, true)
 }

 override fun setFinanceFilterEnabled(value: Boolean) {
  cache.edit().putBoolean(
   FINANCE_FILTER_ENABLED,
   value
  ).apply()
 }
}
