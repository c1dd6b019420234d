/*
 * Stores a user's name, email address, zip code and two flags in shared preferences, and each
 * property reads and writes its own key. On construction all six keys are registered with the
 * cache manager so they are cleaned on logout.
 */
package com.brivolio.brivolio.core.cache

import android.content.SharedPreferences

class AppFootmarkProvider(val cache: SharedPreferences, localCacheManager: LocalCacheManagerInterface): AppFootmarkInterface {
    private val HASSEENSAYHELLOTODRIVER = "hasSeenSayHelloToDriver"
    private val EMAIL_ADDRESS = "email_address"
    private val FIRST_NAME = "first_name"
    private val LAST_NAME = "last_name"
    private val ZIP = "zip"
    private val IS_BRIVOLIO_FINANCING_ELIGIBLE = "isBrivolioFinancingEligible"
    init {
        localCacheManager.registerCleanEvents(CleanCacheEvent.CleanOnLogOut, listOf(
            HASSEENSAYHELLOTODRIVER,
            EMAIL_ADDRESS,
            FIRST_NAME,
            LAST_NAME,
            ZIP,
            IS_BRIVOLIO_FINANCING_ELIGIBLE
        ))
    }

    /**
     * Writes the default values back instead of removing the keys, so every getter then returns
     * what it returns when its key is absent: false, empty strings, and true for financing.
     */
    override fun clearAllFootmark(){
        hasSeenSayHelloToDriver = false
        email_address = ""
        firstName = ""
        lastName = ""
        zip = ""
        isBrivolioFinancingEligible = true
    }

    override var hasSeenSayHelloToDriver: Boolean
        get() = cache.getBoolean(HASSEENSAYHELLOTODRIVER, false)
        set(value) {
            // apply updates the in-memory preferences at once and saves to disk in the background,
            // so a read right after the write sees the new value.
            cache.edit().putBoolean(HASSEENSAYHELLOTODRIVER, value).apply()
        }

    override var email_address: String
        get() = cache.getString(EMAIL_ADDRESS, "") as String
        set(value) {
            cache.edit().putString(EMAIL_ADDRESS, value).apply()
        }

    override var firstName: String
        get() = cache.getString(FIRST_NAME, "") as String
        set(value) {
            cache.edit().putString(FIRST_NAME, value).apply()
        }

    override var lastName: String
        get() = cache.getString(LAST_NAME, "") as String
        set(value) {
            cache.edit().putString(LAST_NAME, value).apply()
        }

    override var zip: String
        get() = cache.getString(ZIP, "") as String
        set(value) {
            cache.edit().putString(ZIP, value).apply()
        }

    override var isBrivolioFinancingEligible: Boolean
        get() = cache.getBoolean(IS_BRIVOLIO_FINANCING_ELIGIBLE, true)
        set(value) {
            cache.edit().putBoolean(IS_BRIVOLIO_FINANCING_ELIGIBLE, value).apply()
        }
}
