/*
 * One payment's amount, date as a Long, and optional recurring flag.
 */
package com.brivolio.brivolio.features.loan.viewModel

data class NextPayEvent(val payment: Double, val date: Long, val isRecurring: Boolean? = null)
