/*
 * Sealed result type: SuccessfulItem holds a value, FailedItem a failure message.
 */
package com.brivolio.brivolio.core.dataHolder

sealed class ResumableItem<out T>
