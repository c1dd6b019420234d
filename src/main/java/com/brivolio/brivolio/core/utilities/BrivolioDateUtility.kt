/*
 * Date helpers that parse timestamps, measure gaps between Dates in months, days or minutes, and
 * map day or month indexes and 12-hour clock strings to display values. Month and year math uses
 * GregorianCalendar in the device's default time zone. Day math goes through a Joda DateTime in
 * UTC, so the two can disagree near midnight.
 */
package com.brivolio.brivolio.core.utilities

import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.Days
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import kotlin.math.abs

object BrivolioDateUtility {

    /**
     * Parses the leading yyyy-MM-dd'T'HH:mm:ss part in the given zone, and returns null instead of
     * throwing when the text does not match.
     */
    fun toLocalDate(dateString: String, timeZone: TimeZone = TimeZone.getTimeZone("gmt")): Date? {
        val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
        return try {
            dateFormat.timeZone = timeZone
            dateFormat.parse(dateString)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Counts calendar month boundaries and ignores days, so the end of one month to the start of
     * the next gives 1. November to February of the next year gives 12 + 1 - 10 = 3. The result is
     * negative when endDate is earlier.
     */
    fun differenceInMonths(startDate: Date, endDate: Date): Int {
        val startCalendar = GregorianCalendar()
        startCalendar.time = startDate
        val endCalendar = GregorianCalendar()
        endCalendar.time = endDate
        return ((endCalendar.get(Calendar.YEAR) - startCalendar.get(Calendar.YEAR)) * 12)
                .plus(endCalendar.get(Calendar.MONTH))
                .minus(startCalendar.get(Calendar.MONTH))
    }

    fun absoluteDifferenceInMonths(startDate: Date, endDate: Date): Int {
        return abs(differenceInMonths(startDate, endDate))
    }

    /**
     * Both ends are cut to UTC midnight before Joda counts whole days. A gap of a few hours that
     * crosses UTC midnight therefore counts as 1.
     */
    fun differenceInDays(startDate: Date, endDate: Date): Int {
        val startDateTime = getDateTime(startDate).withTimeAtStartOfDay()
        val endDateTime = getDateTime(endDate).withTimeAtStartOfDay()
        val days = Days.daysBetween(startDateTime, endDateTime)
        return days.days
    }

    fun differenceInMinutes(startDate: Date, endDate: Date): Int {
        return getDateDiff(startDate, endDate, TimeUnit.MINUTES)
    }

    /**
     * TimeUnit.convert truncates toward zero, so 119 seconds gives 1 minute. The Long result is
     * then narrowed to Int.
     */
    private fun getDateDiff(date1: Date, date2: Date, timeUnit: TimeUnit): Int {
        val diffInMillis = date2.time - date1.time
        return timeUnit.convert(diffInMillis, TimeUnit.MILLISECONDS).toInt()
    }

    /**
     * Builds a UTC DateTime and moves it to the Date's instant, so the result keeps the UTC zone.
     */
    fun getDateTime(fromDate: Date): DateTime {
        return DateTime(1970, 1, 1, 0, 0, 0, DateTimeZone.UTC).withMillis(fromDate.time)
    }

    fun getYear(date: Date):Int{
        val calendar = GregorianCalendar()
        calendar.time = date
        return calendar.get(Calendar.YEAR)
    }

    /**
     * Turns a 12-hour string such as "3:45 PM" into (15, 45) and "12:10 AM" into (0, 10). The hour
     * % 12 step maps 12 to 0 before 12 is added for PM. The text must contain a colon, and any
     * text without AM is treated as PM.
     */
    fun getMilitaryHourFromGregorian(ordinal: String): Pair<Int,Int>
    {
        val splitString = ordinal.split(":".toRegex()).dropLastWhile { it.isEmpty() }
        val militaryHour: Int = splitString[0].toInt()
        // takeWhile keeps only the leading digits, which drops a suffix such as " PM".
        val militaryMinute = splitString[1].takeWhile { it.isDigit() }.toInt()

        return if(ordinal.contains("AM", true)) {
            Pair(militaryHour % 12, militaryMinute)
        } else {
            Pair(militaryHour % 12 + 12, militaryMinute)
        }
    }

    /**
     * Indexes 1 to 7 follow Calendar.DAY_OF_WEEK with Sunday first; any other value yields ERR.
     */
    fun getDayAbbreviation(indexOfDay: Int): String {
        return when (indexOfDay) {
            1 -> {
                "SUN"
            }
            2 -> {
                "MON"
            }
            3 -> {
                "TUE"
            }
            4 -> {
                "WED"
            }
            5 -> {
                "THU"
            }
            6 -> {
                "FRI"
            }
            7 -> {
                "SAT"
            }
            else -> {
                "ERR"
            }
        }
    }

    /**
     * Indexes are zero-based like Calendar.MONTH; out-of-range values yield ERR.
     */
    fun getMonthAbbreviation(indexOfMonth: Int): String {
        return when (indexOfMonth) {
            0 -> {
                "JAN"
            }
            1 -> {
                "FEB"
            }
            2 -> {
                "MAR"
            }
            3 -> {
                "APR"
            }
            4 -> {
                "MAY"
            }
            5 -> {
                "JUN"
            }
            6 -> {
                "JUL"
            }
            7 -> {
                "AUG"
            }
            8 -> {
                "SEP"
            }
            9 -> {
                "OCT"
            }
            10 -> {
                "NOV"
            }
            11 -> {
                "DEC"
            }
            else -> {
                "ERR"
            }
        }
    }
}
