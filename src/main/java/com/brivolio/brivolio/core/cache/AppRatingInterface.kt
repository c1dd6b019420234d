/*
 * Contract for the rating prompt's stored state: one enabled flag, a launch counter and one flag
 * per answer, each with a getter and a setter.
 */
package com.brivolio.brivolio.core.cache

/**
 * What decides the app rating prompt: whether its split test enables it, how often the app was
 * launched and which answer the user gave.
 */
interface AppRatingInterface {
    fun isAppRatingEnabled(): Boolean
    fun setAppRatingEnabled(enabled: Boolean)
    fun getLaunchCount(): Int
    fun setLaunchCount(count: Int)
    fun getRateUsClicked(): Boolean
    fun setRateUsClicked(clicked: Boolean)
    fun getRemindLaterClicked(): Boolean
    fun setRemindLaterClicked(clicked: Boolean)
    fun getNoThanksClicked(): Boolean
    fun setNoThanksClicked(clicked: Boolean)
}
