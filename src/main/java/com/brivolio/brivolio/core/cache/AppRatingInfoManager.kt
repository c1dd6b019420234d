/*
 * Stores the rating prompt's state in SharedPreferences under five fixed keys, registered at
 * construction so that a log out keeps them. Reads fall back to false or zero when a key was never
 * written, and every write uses apply.
 */
package com.brivolio.brivolio.core.cache

import android.content.SharedPreferences

class AppRatingInfoManager(val cache: SharedPreferences, localCacheManager: LocalCacheManagerInterface) : AppRatingInterface {
    /**
     * These strings are the stored keys; renaming one loses its saved value.
     */
    private val APP_RATING_ENABLED = "appRatingEnabled"
    private val LAUNCH_COUNT = "launchCount"
    private val RATE_US_CLICKED = "rateUsClicked"
    private val REMIND_LATER_CLICKED = "remindLaterClicked"
    private val NO_THANKS_CLICKED = "noThanksClicked"

    /**
     * The prompt belongs to the installation, not to the user, so these keys outlive a log out.
     */
    init {
        localCacheManager.registerCleanEvents(CleanCacheEvent.KeepOnLogOut, listOf(
            APP_RATING_ENABLED, LAUNCH_COUNT, RATE_US_CLICKED, REMIND_LATER_CLICKED, NO_THANKS_CLICKED
        ))
    }

    override fun isAppRatingEnabled(): Boolean = cache.getBoolean(APP_RATING_ENABLED, false)

    override fun setAppRatingEnabled(enabled: Boolean) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // the next read already sees the new value.
        cache.edit().putBoolean(APP_RATING_ENABLED, enabled).apply()
    }

    /**
     * Zero before the first save. Callers read, then write, e.g. read 4, then call
     * setLaunchCount(5).
     */
    override fun getLaunchCount(): Int = cache.getInt(LAUNCH_COUNT, 0)

    override fun setLaunchCount(count: Int) {
        cache.edit().putInt(LAUNCH_COUNT, count).apply()
    }

    override fun getRateUsClicked(): Boolean = cache.getBoolean(RATE_US_CLICKED, false)

    override fun setRateUsClicked(clicked: Boolean) {
        cache.edit().putBoolean(RATE_US_CLICKED, clicked).apply()
    }

    override fun getRemindLaterClicked(): Boolean = cache.getBoolean(REMIND_LATER_CLICKED, false)

    override fun setRemindLaterClicked(clicked: Boolean) {
        cache.edit().putBoolean(REMIND_LATER_CLICKED, clicked).apply()
    }

    override fun getNoThanksClicked(): Boolean = cache.getBoolean(NO_THANKS_CLICKED, false)

    override fun setNoThanksClicked(clicked: Boolean) {
        cache.edit().putBoolean(NO_THANKS_CLICKED, clicked).apply()
    }
}
