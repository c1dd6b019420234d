package com.brivolio.brivolio.core.extensions

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.TimeZone

/**
 * Produces text like "TUE, MAR 5 at 9:07PM".
 */
val RecheduleTimeDateTimeFormat: (Calendar) -> String = {
    it.friendlyFormat()
}

/**
 * Mutates the calendar passed in: its zone becomes Phoenix and its time fields are zeroed before
 * formatting.
 */
val ApiLoanFormatTimestamp: (Calendar) -> String = {
    it.toArizonaTime()
}

/**
 *  Tests whether 2 times (not dates) are equal, if the times are formatted '00:00AM'
 */
fun Calendar.equalityOfTime(time: String): Boolean {
    try {
        val hours = Integer.parseInt(time.substring(0, time.indexOf(':')))
        // Minutes are the two characters after the first colon. Any parse or index failure is
        // rethrown as IllegalArgumentException.
        val mins = Integer.parseInt(time.substring(time.indexOf(':') + 1, time.indexOf(':') + 3))
        val isAm = time.endsWith("AM")
        val isSameHour = hours % 12 == this.get(Calendar.HOUR)
        val isSameMins = mins == this.get(Calendar.MINUTE)
        val isSameAmPm = isAm == (this.get(Calendar.AM_PM) == Calendar.AM)
        return isSameHour && isSameMins && isSameAmPm
    } catch (e: Exception) {
        throw IllegalArgumentException(e)
    }
}

/**
 * By default, tests whether dates are equal, but if asked to ignore the year,
 * ignores the year.
 */
fun Calendar.equalityOfDay(cal: Calendar, includeYear: Boolean = true): Boolean {
    val sameDays = this.get(Calendar.DAY_OF_MONTH) == cal.get(Calendar.DAY_OF_MONTH)
    val sameMonths = this.get(Calendar.MONTH) == cal.get(Calendar.MONTH)
    // The year is checked only when day and month already match. Otherwise the result is day and
    // month alone.
    return if (includeYear && sameDays && sameMonths) {
        val sameYears = this.get(Calendar.YEAR) == cal.get(Calendar.YEAR)
        sameYears
    } else {
        sameDays && sameMonths
    }
}

fun Calendar.getMonthAbbreviation(): String {
    return when (this.get(Calendar.MONTH)) {
        0 -> "JAN"
        1 -> "FEB"
        2 -> "MAR"
        3 -> "APR"
        4 -> "MAY"
        5 -> "JUN"
        6 -> "JUL"
        7 -> "AUG"
        8 -> "SEP"
        9 -> "OCT"
        10 -> "NOV"
        11 -> "DEC"
        else -> "ERR"
    }
}

fun Calendar.getDayAbbreviation(): String {
    return when (this.get(Calendar.DAY_OF_WEEK)) {
        1 -> "SUN"
        2 -> "MON"
        3 -> "TUE"
        4 -> "WED"
        5 -> "THU"
        6 -> "FRI"
        7 -> "SAT"
        else -> "ERR"
    }
}

/**
 * Formats calendar as "DAY, MTH d at h:mmAM/PM"
 */
fun Calendar.friendlyFormat(): String {
    val dayAbbr = this.getDayAbbreviation()
    val day = this.get(Calendar.DAY_OF_MONTH).toString()
    val monthAbbr = this.getMonthAbbreviation()
    val hr = (if (this.get(Calendar.HOUR) == 0) 12 else this.get(Calendar.HOUR)).toString()
    val minInt = this.get(Calendar.MINUTE)
    // Pads single-digit minutes, so 7 becomes "07". The hour is not padded.
    val min = if (minInt < 10) {
        String.format("0%d", minInt)
    } else {
        minInt.toString()
    }
    val amPm = if (this.get(Calendar.AM_PM) == Calendar.AM) "AM" else "PM"

    return "$dayAbbr, $monthAbbr $day at $hr:$min$amPm"
}

/**
 * Sets the time of this calendar from a string formatted 'hh:mma'
 */
fun Calendar.hhmma(formattedString: String) {
    try {
        // "09:30PM" splits into "09" and "30PM". The first two characters of the second part are
        // minutes, and only an exact "AM" remainder selects AM; anything else gives PM.
        val components = formattedString.split(":")
        set(Calendar.HOUR, components[0].toInt() % 12)
        set(Calendar.MINUTE, components[1].substring(0, 2).toInt())
        set(Calendar.AM_PM, if (components[1].substring(2) == "AM") {
            Calendar.AM
        } else {
            Calendar.PM
        })
    } catch (e: Exception) {
        throw IllegalArgumentException(e)
    }
}

fun Calendar.toStandardBrivolioDateFormat(format: (Calendar) -> String): String = format(this)

fun Calendar.toPhoenixTime() {
    timeZone = TimeZone.getTimeZone("America/Phoenix")
}

fun Calendar.zeroOutTimeFields() {
    set(Calendar.HOUR, 0)
    set(Calendar.MINUTE, 0)
    set(Calendar.SECOND, 0)
    set(Calendar.AM_PM, 0)
}

/**
 * Moves the calendar to Phoenix time, zeroes its time fields and formats it as a GMT-7 timestamp
 */
fun Calendar.toArizonaTime(): String {
    // The zone must be set before zeroing so the result is Phoenix midnight. The output then
    // carries the offset -0700.
    toPhoenixTime()
    zeroOutTimeFields()
    val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
    sdf.timeZone = TimeZone.getTimeZone("GMT-7")
    return sdf.format(this.time)
}

/**
 * Returns the formatted GMT offset ("Z" pattern) after moving the calendar to Phoenix time
 */
fun Calendar.gmtOffset(): String {
    // This changes the receiver's zone as a side effect. The clone's GMT zone leaves the instant
    // unchanged, so the formatter is given the receiver's Phoenix zone to decide the offset shown.
    toPhoenixTime()
    val calendar = this.clone() as Calendar
    calendar.timeZone = TimeZone.getTimeZone("GMT")
    val time = calendar.time
    val dateFormat = SimpleDateFormat("Z")
    dateFormat.timeZone = timeZone
    return dateFormat.format(time)
}
