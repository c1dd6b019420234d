/*
 * Persists the log-in-on-launch flag and the time its prompt was last seen in SharedPreferences,
 * and answers whether that prompt was seen within a given number of days. The flag reads as false
 * when it was never set. The timestamp reads as 0 when absent, and hasSeenPromptInDays treats 0 as
 * never seen.
 */
package com.brivolio.brivolio.core.cache

import android.content.SharedPreferences
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.concurrent.TimeUnit

class LogInAppLaunchManager(val cache: SharedPreferences) : LogInAppLaunchInterface {
    private val LOG_IN_APP_LAUNCH_ENABLED = "logInAppLaunchEnabled"
    private val PROMPT_SEEN_TIMESTAMP = "promptSeenTimeStamp"


    override fun isLogInAppLaunchEnabled(): Boolean {
        return cache.getBoolean(LOG_IN_APP_LAUNCH_ENABLED, false)
    }

    override fun setLogInAppLaunchEnabled(shouldEnable: Boolean) {
        cache.edit().putBoolean(LOG_IN_APP_LAUNCH_ENABLED, shouldEnable).apply()
    }

    private fun getPromptSeenTimeStamp(): Long {
        return cache.getLong(PROMPT_SEEN_TIMESTAMP, 0)
    }

    private fun savePromptSeenTimeStamp(timeStamp: Long) {
        cache.edit().putLong(PROMPT_SEEN_TIMESTAMP, timeStamp).apply()
    }

    /**
     * Example: with a prompt saved 3.5 days ago and days = 7, toDays truncates to 3, and 3 < 7
     * gives true; with days = 3 it gives false, since 3 is not below 3.
     */
    override fun hasSeenPromptInDays(days: Int): Boolean {
        var result = false
        getPromptSeenTimeStamp().let {
            result = it != 0L && isTimestampWithinDays(it, days)
        }
        return result
    }

    /**
     * The timestamp must be epoch milliseconds so it can be compared with the current time; a
     * timestamp in the future gives a negative difference and counts as within range.
     */
    private fun isTimestampWithinDays(timeStamp: Long, days: Int): Boolean {
        val differenceTime = Calendar.getInstance().timeInMillis - timeStamp
        return TimeUnit.MILLISECONDS.toDays(differenceTime) < days
    }

    private fun isTimestampWithin14DaysTemp(timeStamp: Long): Boolean {
        val fortNightDate = GregorianCalendar()
        fortNightDate.add(Calendar.DATE, -14)

        val differenceTime = Calendar.getInstance().timeInMillis - fortNightDate.timeInMillis
        return TimeUnit.MILLISECONDS.toDays(differenceTime) < 14
    }

    /**
     * Forwards to the private saver under PROMPT_SEEN_TIMESTAMP.
     */
    override fun savePromptSeenTimestamp(timesstamp: Long) {
        savePromptSeenTimeStamp(timesstamp)
    }

}
