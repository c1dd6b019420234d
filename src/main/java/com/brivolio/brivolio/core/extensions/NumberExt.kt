/*
 * Parses and formats numbers and money for display, always using US locale rules so output does
 * not depend on the device locale.
 */
package com.brivolio.brivolio.core.extensions

import java.text.DecimalFormat
import java.text.NumberFormat
import java.text.ParseException
import java.util.Locale
import kotlin.math.roundToInt

/**
 * Returns null for any text that is not a valid Int, including values outside the Int range such
 * as "3000000000".
 */
val String.asParsedInt: Int?
    get() {
        var int: Int? = null
        try {
            int = this.toInt()
        } catch (e: NumberFormatException) {

        }
        return int
    }

/**
 * For example, 1234.5 is formatted as "$1,234.50".
 */
fun Double.asCurrencyString(): String {
    return NumberFormat.getCurrencyInstance(Locale.US).format(this)
}

fun Int.usFormat(): String {
    return NumberFormat.getNumberInstance(Locale.US).format(this)
}

/**
 * Drops the cents, so 1234 is formatted as "$1,234".
 */
fun Long.asCurrencyString(): String? {
    val nf: NumberFormat = NumberFormat.getCurrencyInstance(Locale.US)
    nf.maximumFractionDigits = 0
    return nf.format(this)?: this.toString()
}

fun Int.asCurrencyString(): String? {
    return this.toLong().asCurrencyString()
}

/**
 * Values from 1000 to 1000000 inclusive are rounded to thousands, so 1500 gives "2k Miles". Values
 * outside that range are printed raw, so 999 gives "999 Miles".
 */
fun Int.asFormattedMiles(): String {
    return if (1000 > this || 1000000 < this) "$this Miles"
    else "${Math.round(this / 1000.0).toInt()}k Miles"
}

/**
 * Uses the same range and rounding as asFormattedMiles, so 25400 gives "$25k" and 500 gives
 * "$500".
 */
fun Int.asFormattedCurrency(): String {
    return if (1000 > this || 1000000 < this) "$$this"
    else "$${(this / 1000.0).roundToInt()}k"
}

fun Int.asDecimalString(): String {
    return DecimalFormat.getIntegerInstance(Locale.US).format(this);
}

/**
 * Text such as "$1,234.50" gives 1234.5. Text the currency format cannot parse, such as a number
 * without the leading dollar sign, gives null.
 */
fun String.currencyToDouble(): Double? {
    val nf: NumberFormat = NumberFormat.getCurrencyInstance(Locale.US)
    return try {
        nf.parse(this)?.toDouble()
    } catch (e: ParseException) {
        null
    }
}
