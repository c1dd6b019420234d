/*
 * Stores two registration records in SharedPreferences as JSON and reads them back, using a Gson
 * that has Joda-Time converters so date and time fields survive the round trip. When the provider
 * is built, it registers both keys with the local cache manager so they are cleared on logout.
 * Each getter decodes its key through getGsonStoredObject and turns any failure into null. Each
 * setter deletes the key when given null and otherwise writes JSON. Every write goes through
 * SharedPreferences.apply, so the new value is visible to later reads in this process at once and
 * reaches disk in the background.
 */
package com.brivolio.brivolio.core.cache

import android.content.SharedPreferences
import com.brivolio.brivolio.core.extensions.getGsonStoredObject
import com.brivolio.brivolio.features.mycars.ownedCars.model.RegistrationActionResolved
import com.brivolio.brivolio.features.mycars.ownedCars.model.RegistrationReceived
import com.fatboyindustrial.gsonjodatime.Converters
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken

class VehicleRegistrationInfoProvider(
    val cache: SharedPreferences,
    val localCacheManager: LocalCacheManagerInterface
) : VehicleRegistrationInfoInterface {

    /**
     * These same strings are handed to registerCleanEvents, so renaming a key changes which entry
     * is wiped on logout and leaves data saved under the old name unreachable.
     */
    private val REG_ACTION_RESOLVED = "regActionResolved"
    private val REG_RECEIVED = "regReceived"

    init {
        // Runs during construction, so the keys are registered with the logout clean-up before any
        // read or write on this instance.
        localCacheManager.registerCleanEvents(
            CleanCacheEvent.CleanOnLogOut,
            listOf(
                REG_ACTION_RESOLVED, REG_RECEIVED
            )
        )
    }

    override var actionResolved: RegistrationActionResolved?
        get() {
            try {
                // The anonymous TypeToken subclass captures the concrete class as a Type for Gson
                // to decode into.
                val type = object : TypeToken<RegistrationActionResolved>() {}.type
                return cache.getGsonStoredObject(
                    REG_ACTION_RESOLVED,
                    type,
                    getGsonWithConverters()
                ) as RegistrationActionResolved?
            } catch (e: Exception) {
                // Malformed or incompatible JSON, or a failed cast, reads as "no value" instead of
                // propagating to the caller.
                return null
            }
        }
        set(value) {
            cache.edit().apply {
                // Each branch commits its own edit with apply, so a single assignment is one
                // write.
                val removeKey: ((String) -> Unit) = { key: String -> remove(key).apply() }
                when (val stored: Any? = value) {
                    // Assigning null deletes the entry rather than storing a JSON null.
                    null -> removeKey(REG_ACTION_RESOLVED)
                    is Int -> putInt(REG_ACTION_RESOLVED, stored).apply()
                    is Long -> putLong(REG_ACTION_RESOLVED, stored).apply()
                    is Float -> putFloat(REG_ACTION_RESOLVED, stored).apply()
                    is Boolean -> putBoolean(REG_ACTION_RESOLVED, stored).apply()
                    is String -> putString(REG_ACTION_RESOLVED, stored).apply()
                    else -> {
                        // A fresh Gson is built with the same converters the getter uses, so
                        // Joda-Time fields are written in a form the getter can parse back.
                        val gson = getGsonWithConverters()
                        putString(
                            REG_ACTION_RESOLVED,
                            gson.toJson(stored, RegistrationActionResolved::class.java)
                        ).apply()
                    }
                }
            }
        }

    override var regReceived: RegistrationReceived?
        get() {
            try {
                // Same decoding path as actionResolved, keyed by REG_RECEIVED.
                val type = object : TypeToken<RegistrationReceived>() {}.type
                return cache.getGsonStoredObject(
                    REG_RECEIVED,
                    type,
                    getGsonWithConverters()
                ) as RegistrationReceived?
            } catch (e: Exception) {
                // Any decoding or cast failure for this key also reads as null.
                return null
            }
        }
        set(value) {
            cache.edit().apply {
                val removeKey: ((String) -> Unit) = { key: String -> remove(key).apply() }
                when (val stored: Any? = value) {
                    // Null removes the stored received record instead of writing JSON.
                    null -> removeKey(REG_RECEIVED)
                    is Int -> putInt(REG_RECEIVED, stored).apply()
                    is Long -> putLong(REG_RECEIVED, stored).apply()
                    is Float -> putFloat(REG_RECEIVED, stored).apply()
                    is Boolean -> putBoolean(REG_RECEIVED, stored).apply()
                    is String -> putString(REG_RECEIVED, stored).apply()
                    else -> {
                        val gson = getGsonWithConverters()
                        putString(
                            REG_RECEIVED,
                            gson.toJson(stored, RegistrationReceived::class.java)
                        ).apply()
                    }
                }
            }
        }

    /**
     * Registers converters for Joda DateTime, LocalTime and DateMidnight on a new GsonBuilder;
     * every getter and setter calls this, so reads and writes always share the same setup.
     */
    private fun getGsonWithConverters(): Gson {
        return Converters.registerDateMidnight(
            Converters.registerLocalTime(
                Converters.registerDateTime(
                    GsonBuilder()
                )
            )
        ).create()
    }
}
