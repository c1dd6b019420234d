/*
 * Declares reading and writing of a single on-off finance filter flag.
 */
package com.brivolio.brivolio.core.cache

interface FinanceFilterInterface {
    fun isFinanceFilterEnabled(): Boolean
    fun setFinanceFilterEnabled(value: Boolean)
}
