/*
 * Pins BrivolioDateUtility's day and month arithmetic using instants that the utc helper builds in
 * UTC. It also checks how API strings are parsed in a given zone.
 */
package com.brivolio.brivolio.core.utilities

import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import java.util.TimeZone

class BrivolioDateUtilityTest {

    /**
     * Joda parses the ISO text in the UTC zone and hands back a java.util.Date.
     */
    private fun utc(iso: String) = DateTime(iso, DateTimeZone.UTC).toDate()

    @Test
    fun daysAreCountedBetweenUtcCalendarDays() {
        // Two minutes apart across midnight count as one day, and almost 24 hours inside one day
        // count as zero. The count is by calendar days, and a later first argument gives a
        // negative result.
        assertEquals(1, BrivolioDateUtility.differenceInDays(utc("2021-05-01T23:59:00Z"), utc("2021-05-02T00:01:00Z")))
        assertEquals(0, BrivolioDateUtility.differenceInDays(utc("2021-05-01T00:01:00Z"), utc("2021-05-01T23:59:00Z")))
        assertEquals(-30, BrivolioDateUtility.differenceInDays(utc("2021-05-31T12:00:00Z"), utc("2021-05-01T12:00:00Z")))
    }

    @Test
    fun monthsAreCountedByMonthBoundariesWhateverTheDays() {
        val saved = TimeZone.getDefault()
        // The month count is expected in the default zone, so the default is pinned to UTC and
        // restored in finally for the other tests in the JVM.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
        try {
            // The last day of one month to the first of the next counts as 1. Thirteen months
            // backwards gives -13, and the absolute variant gives 13.
            assertEquals(1, BrivolioDateUtility.differenceInMonths(utc("2021-01-31T00:00:00Z"), utc("2021-02-01T00:00:00Z")))
            assertEquals(-13, BrivolioDateUtility.differenceInMonths(utc("2022-02-15T00:00:00Z"), utc("2021-01-15T00:00:00Z")))
            assertEquals(13, BrivolioDateUtility.absoluteDifferenceInMonths(utc("2022-02-15T00:00:00Z"), utc("2021-01-15T00:00:00Z")))
        } finally {
            TimeZone.setDefault(saved)
        }
    }

    @Test
    fun apiDatesAreReadInTheGivenZoneAndBadOnesGiveNull() {
        // The clock time is read in the given zone despite the Z suffix: 03:04:05 MST is 10:04:05
        // UTC. The .123 fraction must also be dropped, because Date equality compares
        // milliseconds. A string in another pattern gives null.
        assertEquals(utc("2020-01-02T10:04:05Z"), BrivolioDateUtility.toLocalDate("2020-01-02T03:04:05.123Z", TimeZone.getTimeZone("MST")))
        assertNull(BrivolioDateUtility.toLocalDate("02/01/2020"))
    }
}
