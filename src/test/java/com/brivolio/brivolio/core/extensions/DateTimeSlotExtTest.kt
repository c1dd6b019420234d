/*
 * Checks the DateTime helpers for reschedule slots. toRescheduleDaysList groups slots by calendar
 * day in a zone named by abbreviation, and convertToTimeZone moves an instant into that zone, or
 * returns it unchanged when no zone is given.
 */
package com.brivolio.brivolio.core.extensions

import com.brivolio.brivolio.features.documentSign.model.responseModels.DateTimeSlot
import com.brivolio.brivolio.features.documentSign.model.responseModels.PickupDeliveryActivity
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test

class DateTimeSlotExtTest {

    private fun slot(isoUtc: String) =
        DateTimeSlot(PickupDeliveryActivity.values().first(), "route", "option", DateTime(isoUtc, DateTimeZone.UTC))

    @Test
    fun rescheduleSlotsAreGroupedByTheirDayInTheCustomersTimeZone() {
        val late = slot("2021-03-10T23:30:00Z")   // 4:30 pm on the 10th in MST
        val early = slot("2021-03-11T06:30:00Z")  // 11:30 pm on the 10th in MST
        val next = slot("2021-03-11T16:00:00Z")   // 9 am on the 11th in MST

        // MST is UTC-7, so the 06:30 UTC slot falls at 23:30 on the previous local day and joins
        // the first group; slots keep their input order within a day.
        val days = listOf(late, early, next).toRescheduleDaysList("MST")

        assertEquals(listOf(10, 11), days.map { it.day.dayOfMonth })
        assertEquals(listOf(late, early), days[0].timeSlots)
        assertEquals(listOf(next), days[1].timeSlots)
        assertEquals(23, early.date.convertToTimeZone("MST").hourOfDay)
    }

    @Test
    fun withoutAnAbbreviationTheTimeIsLeftInItsZone() {
        val time = DateTime("2021-03-11T06:30:00Z", DateTimeZone.UTC)
        assertSame(time, time.convertToTimeZone(null))
        // EST is UTC-5, so 06:30 UTC becomes 01:00.
        assertEquals(1, time.convertToTimeZone("EST").hourOfDay)
    }
}
