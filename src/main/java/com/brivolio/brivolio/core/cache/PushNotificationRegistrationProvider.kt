/*
 * Stores the push token and hub registration id in SharedPreferences. Both read null until saved,
 * and both are registered for removal on log out.
 */
package com.brivolio.brivolio.core.cache

import android.content.SharedPreferences

class PushNotificationRegistrationProvider(val cache: SharedPreferences, localCacheManager: LocalCacheManagerInterface) : PushNotificationRegInterface {
    private val FIREBASE_TOKEN = "firebaseToken"
    private val REGISTRATION_ID = "registrationId"

    /**
     * A log out unregisters the device from the hub, so the next sign in registers afresh.
     */
    init {
        localCacheManager.registerCleanEvents(CleanCacheEvent.CleanOnLogOut, listOf(FIREBASE_TOKEN, REGISTRATION_ID))
    }

    override var firebaseToken: String?
        get() = cache.getString(FIREBASE_TOKEN, null)
        set(value) {
            // Setting null removes the key, as Editor.putString does, so the getter returns null
            // again.
            cache.edit().putString(FIREBASE_TOKEN, value).apply()
        }

    override var registrationId: String?
        get() = cache.getString(REGISTRATION_ID, null)
        set(value) {
            cache.edit().putString(REGISTRATION_ID, value).apply()
        }
}
