/*
 * Keeps the red-to-green flag in SharedPreferences under one key, so it survives restarts; reads
 * give false until the first write.
 */
package com.brivolio.brivolio.core.cache

import android.content.SharedPreferences

class RedToGreenInfoManager(val cache: SharedPreferences) : RedToGreenInfoInterface {
    private val RED_TO_GREEN_ENABLED = "redToGreenEnabled"

    override fun isRedToGreenEnabled(): Boolean = cache.getBoolean(RED_TO_GREEN_ENABLED, false)

    override fun setRedToGreenEnableFlag(enabled: Boolean) {
        // apply() saves to disk in the background, but the new value is visible to
        // isRedToGreenEnabled at once.
        cache.edit().putBoolean(RED_TO_GREEN_ENABLED, enabled).apply()
    }
}
