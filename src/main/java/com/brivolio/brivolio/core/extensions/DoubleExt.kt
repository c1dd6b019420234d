/*
 * Formats doubles to two decimals: toAPRString turns 0.0525 into 5.25, and showMoney turns 12.5
 * into $12.50.
 */
package com.brivolio.brivolio.core.extensions

fun Double.toAPRString(): String {
    return String.format("%.2f", this * 100)
}

fun Double.showMoney(): String {
    val dollars = String.format("%.2f", this)
    return "$$dollars"
}
