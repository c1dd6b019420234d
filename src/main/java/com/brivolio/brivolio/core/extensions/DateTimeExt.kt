package com.brivolio.brivolio.core.extensions

import java.util.Date
import java.util.TimeZone

import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.format.DateTimeFormat

/**
 * DateTime Extension functions
 */

fun DateTime.isTodayInPHX(): Boolean {
    // The calendar day in the date's own zone is compared with today's in MST.
    return this.toLocalDate().isEqual(DateTime.now(DateTimeZone.forID("MST")).toLocalDate())
}

fun DateTime.toSystemDate(): Date? {
    return this.toLocalDate()?.toDate()
}
fun DateTime.toString(format: String): String {
    val fmt = DateTimeFormat.forPattern(format)
    return fmt.print(this)
}
fun DateTime.dayOfMonthOrdinalText(): String {
    try {
        val day = Integer.parseInt(dayOfMonth().asShortText)
        val suffixes = arrayOf("th", "st", "nd", "rd", "th", "th", "th", "th", "th", "th")
        // Days 11, 12 and 13 take "th" despite ending in 1, 2, 3: 12 gives "12th", 22 gives
        // "22nd".
        return when (day % 100) {
            11, 12, 13 -> "${day}th"
            else -> "$day" + suffixes[day % 10]
        }
    } catch (e: NumberFormatException) {
        e.printStackTrace()
    }

    // Reached only when the short text is not a number; returns it without a suffix.
    return this.dayOfMonth().asShortText
}

/**
 * The same instant in the time zone of an abbreviation such as "MST" or "PST" (an unknown one is
 * GMT); without an abbreviation the DateTime is returned as it is.
 */
fun DateTime.convertToTimeZone(timeZoneAbbreviation: String?): DateTime {
    timeZoneAbbreviation ?: return this
    return withZone(DateTimeZone.forTimeZone(TimeZone.getTimeZone(timeZoneAbbreviation)))
}
