/*
 * The callback for a schedule view's reschedule link, which carries the time zone.
 */
package com.brivolio.brivolio.core.customViews.orderplaced

interface IOPDScheduleAction {
    /** The reschedule link was tapped; timeZoneAbbr is that of the scheduled time. */
    fun respondToRescheduleClicked(timeZoneAbbr: String)
}
