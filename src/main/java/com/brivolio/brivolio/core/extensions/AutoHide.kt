package com.brivolio.brivolio.core.extensions

/**
 * Whether a tooltip hides by itself, and after how many milliseconds.
 */
data class AutoHide(val shouldHide: Boolean, val autoHideDuration: Long)
