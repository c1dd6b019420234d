/*
 * ResumableItem outcome carrying a failure message instead of a value.
 */
package com.brivolio.brivolio.core.dataHolder

data class FailedItem<out T>(
  val failedMessage: String
): ResumableItem<T>()
