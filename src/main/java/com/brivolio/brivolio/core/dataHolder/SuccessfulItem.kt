/*
 * ResumableItem outcome that wraps one successfully produced value of type T.
 */
package com.brivolio.brivolio.core.dataHolder

data class SuccessfulItem<out T>(
  val item: T
): ResumableItem<T>()
