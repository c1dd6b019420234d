/*
 * Holds the time of the last failed payment in a process-wide singleton and compares it with the
 * current clock on each check.
 */
package com.brivolio.brivolio.core.cache

import java.util.concurrent.TimeUnit

/**
 * Kept in memory for the life of the process.
 */
object TimeTrackerManager : TimeTrackerInterface {

    /** When a payment attempt last failed, in milliseconds since the epoch; null before any. */
    var lastFailedPaymentAttempt: Long? = null

    /**
     * True while the last failed attempt is less than five minutes old, so a payment made again
     * that soon can be flagged; false when no attempt failed.
     */
    override fun isLastFailedPaymentAttemptPast5Minutes(): Boolean {
        val failedAt = lastFailedPaymentAttempt ?: return false
        // Example: a failure at t checked at t + 240000 ms gives 240000 < 300000, so true; at t +
        // 300000 the result is false.
        return System.currentTimeMillis() - failedAt < TimeUnit.MINUTES.toMillis(5)
    }
}
