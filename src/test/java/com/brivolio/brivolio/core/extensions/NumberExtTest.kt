/*
 * Checks the number-to-text helpers: miles and currency are shortened to thousands with a "k" only
 * inside that range, and currency text is parsed back to numbers, with null for text that is not a
 * number.
 */
package com.brivolio.brivolio.core.extensions

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class NumberExtTest {

    @Test
    fun milesAndCurrencyAreAbbreviatedOnlyBetweenOneThousandAndOneMillion() {
        assertEquals("999 Miles", 999.asFormattedMiles())
        assertEquals("2k Miles", 1500.asFormattedMiles())
        assertEquals("1000001 Miles", 1000001.asFormattedMiles())
        // 2500 rounds to 3k, so halves round up; 1500 gives 2k the same way.
        assertEquals("$3k", 2500.asFormattedCurrency())
        assertEquals("$999", 999.asFormattedCurrency())
    }

    @Test
    fun currencyTextParsesBackOrGivesNull() {
        assertEquals(1234.5, "$1,234.50".currencyToDouble()!!, 0.001)
        assertEquals("$1,234", 1234L.asCurrencyString())
        assertNull("twelve".currencyToDouble())
        assertNull("12x".asParsedInt)
    }

    @Test
    fun typedCurrencyKeepsItsCents() {
        assertEquals(15000.5, "$15,000.50".parseCurrencyToNumberValue(), 0.001)
    }
}
