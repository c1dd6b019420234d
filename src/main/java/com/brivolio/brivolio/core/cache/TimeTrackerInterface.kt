/*
 * One check of how recently the last failed payment attempt happened.
 */
package com.brivolio.brivolio.core.cache

/**
 * Times the loan screens compare against, such as the last failed payment attempt.
 */
interface TimeTrackerInterface {
    fun isLastFailedPaymentAttemptPast5Minutes(): Boolean
}
