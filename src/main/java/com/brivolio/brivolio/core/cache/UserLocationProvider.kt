/*
 * Persists the last soonest transfer as JSON in SharedPreferences through the get and set
 * extensions, using a Gson that can read and write Joda date-times. At construction the key is
 * registered with the local cache manager under CleanOnLogOut. getUserLocation reads through the
 * property on every call, so it reflects the latest write.
 */
package com.brivolio.brivolio.core.cache

import android.content.SharedPreferences
import com.brivolio.brivolio.core.dataHolder.BrivolioConstants
import com.brivolio.brivolio.core.extensions.get
import com.brivolio.brivolio.core.extensions.set
import com.brivolio.brivolio.features.explore.location.models.LocationInfo
import com.brivolio.brivolio.features.explore.location.models.SoonestTransfer
import com.fatboyindustrial.gsonjodatime.Converters
import com.google.gson.Gson
import com.google.gson.GsonBuilder

class UserLocationProvider(val cache: SharedPreferences, localCacheManager: LocalCacheManagerInterface) : UserLocationInterface {
    private val LAST_SAVED_SOONEST_TRANSFER = "lastSavedSoonestTransfer"

    init {
        localCacheManager.registerCleanEvents(CleanCacheEvent.CleanOnLogOut, listOf(LAST_SAVED_SOONEST_TRANSFER))
    }

    /**
     * Stored as JSON; unreadable JSON reads as nothing saved.
     */
    override var lastSavedSoonestTransfer: SoonestTransfer?
        get() = cache.get(LAST_SAVED_SOONEST_TRANSFER, null, gsonWithConverters)
        set(value) = cache.edit().set(LAST_SAVED_SOONEST_TRANSFER, value, gsonWithConverters)

    override fun getUserLocation(): LocationInfo =
        lastSavedSoonestTransfer?.locationInfo ?: BrivolioConstants.DefaultLocation

    /**
     * The transfer dates are Joda DateTimes.
     */
    private val gsonWithConverters: Gson
        get() = Converters.registerDateTime(GsonBuilder()).create()
}
