package com.brivolio.brivolio.core.extensions

import org.joda.time.DateTime
import java.util.Date
import java.util.TimeZone

/**
 * Creates a date time object from long value
 */
fun Long.createDateTime(): DateTime {
    val rawDate = Date()
    rawDate.time = this
    return DateTime(rawDate)
}

/*
 * Helper function to format outputting dates
 */
fun Long.asDateString(format: String): String {
    return Date(this).brivolioCustomDateFormatString(format)
}
/*
 * Gets the raw offset in milliseconds between the user's current
 * time zone and the Mountain Standard Timezone.
 */
fun Long.getMSTOffsetDiff(): Int {
    // Both offsets are taken at this instant, so daylight saving time in the default zone applies.
    val timezone = TimeZone.getDefault().getOffset(this)
    val mstTimezone = TimeZone.getTimeZone("MST").getOffset(this)
    // For example, a local zone at UTC-4 gives -10800000.
    return mstTimezone - timezone
}
