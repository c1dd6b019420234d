package com.brivolio.brivolio.core.extensions

import com.brivolio.brivolio.features.documentSign.model.responseModels.DateTimeSlot
import com.brivolio.brivolio.features.documentSign.model.responseModels.RescheduleDay

/**
 * The slots grouped by the day they fall on in the given time zone, days and slots in the order
 * the slots come; a slot at 11 pm UTC falls on the day before in "MST".
 */
fun List<DateTimeSlot>.toRescheduleDaysList(timeZoneAbbreviation: String): List<RescheduleDay> =
    groupBy { it.date.convertToTimeZone(timeZoneAbbreviation).withTimeAtStartOfDay() }
        .map { (day, slots) -> RescheduleDay(day, slots) }
