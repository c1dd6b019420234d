/*
 * Stores the sell/trade flag in SharedPreferences under stcEnabled; reads give false until it is
 * set, and apply() saves in the background.
 */
package com.brivolio.brivolio.core.cache

import android.content.SharedPreferences

class STCInfoManager(val cache: SharedPreferences) : STCInfoInterface {
    private val STC_ENABLED = "stcEnabled"

    override fun isSTCEnabled(): Boolean = cache.getBoolean(STC_ENABLED, false)

    override fun setSTCEnableFlag(enabled: Boolean) {
        cache.edit().putBoolean(STC_ENABLED, enabled).apply()
    }
}
