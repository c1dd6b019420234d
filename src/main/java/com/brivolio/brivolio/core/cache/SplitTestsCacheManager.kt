/*
 * Persists the split-test feature flags as one JSON string in SharedPreferences and reads them
 * back with Gson. At construction it registers that key with the local cache manager under
 * KeepOnLogOut. Writing null removes the key, so the next read returns null.
 */
package com.brivolio.brivolio.core.cache

import android.content.SharedPreferences
import com.brivolio.brivolio.features.config.FeatureFlag
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class SplitTestsCacheManager(val cache: SharedPreferences, localCacheManager: LocalCacheManagerInterface) : SplitTestsCacheInterface {
    private val FEATURE_FLAGS = "featureFlags"

    /**
     * The buckets belong to the device, not to the user, so they outlive a log out.
     */
    init {
        localCacheManager.registerCleanEvents(CleanCacheEvent.KeepOnLogOut, listOf(FEATURE_FLAGS))
    }

    override fun getFeatureFlags(): List<FeatureFlag>? {
        val json = cache.getString(FEATURE_FLAGS, null) ?: return null
        // The TypeToken carries the List<FeatureFlag> element type past erasure, so Gson builds
        // FeatureFlag objects rather than generic maps.
        return Gson().fromJson(json, object : TypeToken<List<FeatureFlag>>() {}.type)
    }

    override fun setFeatureFlags(featureFlags: List<FeatureFlag>?) {
        if (featureFlags != null) {
            cache.edit().putString(FEATURE_FLAGS, Gson().toJson(featureFlags)).apply()
        } else {
            cache.edit().remove(FEATURE_FLAGS).apply()
        }
    }
}
