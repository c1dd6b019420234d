/*
 * Formats Dates as display and API strings, shifts them by days, months or years through the Joda
 * DateTime that BrivolioDateUtility builds, and compares them with the current calendar day. The
 * day checks format both dates with the default-locale date instance, so only the calendar day in
 * the default zone counts.
 */
package com.brivolio.brivolio.core.extensions

import com.brivolio.brivolio.core.utilities.BrivolioDateUtility

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import org.joda.time.DateTime

/**
 * Date Extension Functions which pertain to relative dates and converting to format strings.
 */

fun Date.brivolioShortDateFormatString(): String {
    val dateFormat = SimpleDateFormat("MMM d", Locale.US)
    dateFormat.timeZone = TimeZone.getDefault()
    return dateFormat.format(this)
}

fun Date.brivolioCustomDateFormatString(
    dateFormat: String,
    timeZone: TimeZone = TimeZone.getDefault()
): String {
    val formatter = SimpleDateFormat(dateFormat, Locale.US)
    formatter.timeZone = timeZone
    return formatter.format(this)
}

fun Date.daysLater(days: Int): Date {
    return BrivolioDateUtility.getDateTime(this).plusDays(days).toDate()
}

fun Date.monthsLater(months: Int): Date {
    return BrivolioDateUtility.getDateTime(this).plusMonths(months).toDate()
}

fun Date.yearsLater(years: Int): Date {
    return BrivolioDateUtility.getDateTime(this).plusYears(years).toDate()
}

fun Date.isToday(): Boolean {
    val sdf = SimpleDateFormat.getDateInstance()
    val dateText = sdf.format(this)
    val todayText = sdf.format(Date())
    return dateText == todayText
}

fun Date.isTomorrow(): Boolean {
    // Stepping back one day turns tomorrow into today, so isToday decides the result.
    return DateTime(this).minusDays(1).toDate().isToday()
}

fun Date.isInThePast(): Boolean {
    val sdf = SimpleDateFormat.getDateInstance()
    // Formatting and then parsing drops the time of day, so a moment earlier today is not treated
    // as past.
    val thisDate = sdf.parse(sdf.format(this))
    val today = sdf.parse(sdf.format(Date()))
    return thisDate.before(today)
}

fun Date.toGMT(): String {
    val gmtFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
    gmtFormat.timeZone = TimeZone.getTimeZone("GMT")
    return gmtFormat.format(this)
}

fun Date.toApiLoanFormat(): String {
    val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.US)
    // No zone is set here, so the calendar day is taken in the default zone.
    return sdf.format(this)
}

/**
 * Returns difference in number of days between "this" date and another date
 */
fun Date.differenceInDays(otherDate: Date): Long {
    // Integer division truncates toward zero: dates 36 hours apart give 1, and -36 hours gives -1.
    return (this.time - otherDate.time) / (1000 * 60 * 60 * 24)
}
