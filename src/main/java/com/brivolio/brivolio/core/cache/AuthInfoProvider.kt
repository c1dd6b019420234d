/*
 * Keeps the signed-in user's access token, refresh token and user id in SharedPreferences. Each
 * property reads and writes its key directly, and all three keys are registered for removal on log
 * out.
 */
package com.brivolio.brivolio.core.cache

import android.content.SharedPreferences

class AuthInfoProvider(val cache: SharedPreferences, localCacheManager: LocalCacheManagerInterface) : AuthInfoProviderInterface {
    private val ACCESS_TOKEN = "access_token"
    private val REFRESH_TOKEN = "refresh_token"
    private val USER_ID = "user_id"

    init {
        localCacheManager.registerCleanEvents(CleanCacheEvent.CleanOnLogOut, listOf(ACCESS_TOKEN, REFRESH_TOKEN, USER_ID))
    }

    /**
     * Empty string when never saved or after removal on log out. The preferences are read on every
     * access.
     */
    override var access_token: String
        get() = cache.getString(ACCESS_TOKEN, "") as String
        set(value) {
            cache.edit().putString(ACCESS_TOKEN, value).apply()
        }

    override var refresh_token: String
        get() = cache.getString(REFRESH_TOKEN, "") as String
        set(value) {
            cache.edit().putString(REFRESH_TOKEN, value).apply()
        }

    override var user_id: String
        get() = cache.getString(USER_ID, "") as String
        set(value) {
            cache.edit().putString(USER_ID, value).apply()
        }

    /**
     * Logged in is decided only by a non-empty refresh token.
     */
    override fun isLoggedIn(): Boolean = refresh_token.isNotEmpty()
}
