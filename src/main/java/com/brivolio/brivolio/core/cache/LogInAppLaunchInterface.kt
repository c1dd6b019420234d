/*
 * Declares storage for the log-in-on-launch switch and for when its prompt was last seen.
 */
package com.brivolio.brivolio.core.cache

interface LogInAppLaunchInterface {
    fun isLogInAppLaunchEnabled(): Boolean
    fun setLogInAppLaunchEnabled(shouldEnable: Boolean)
    fun hasSeenPromptInDays(days: Int): Boolean
    fun savePromptSeenTimestamp(timesstamp: Long)
}
