/*
 * Pairs one day with the date-time slots available on it for rescheduling.
 */
package com.brivolio.brivolio.features.documentSign.model.responseModels

import org.joda.time.DateTime

data class RescheduleDay(
    val day: DateTime,
    val timeSlots: List<DateTimeSlot>
)
