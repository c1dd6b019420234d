/*
 * Removes registered SharedPreferences keys when a local broadcast with the clean-on-logout action
 * arrives. A single instance comes from instance, which also registers a receiver with the local
 * broadcast manager. Callers then register key names per CleanCacheEvent in an in-memory map. When
 * a broadcast arrives, the receiver walks the list for that event and removes each key.
 * Registrations live only in this map, so they are not kept across process restarts.
 */
package com.brivolio.brivolio.core.cache

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.brivolio.brivolio.ConsumerApplication
import java.util.concurrent.atomic.AtomicBoolean

class LocalCacheManager private constructor(private val cache: SharedPreferences) : LocalCacheManagerInterface {
    private lateinit var messageReceiver: BroadcastReceiver

    private val eventMap = mutableMapOf<CleanCacheEvent, MutableList<String>>()

    companion object {
        private val initialized = AtomicBoolean(false)
        private lateinit var singleton: LocalCacheManager

        // Only the first call builds the instance and registers its receiver; later calls return
        // that instance and ignore their cache argument, so the first SharedPreferences passed is
        // the one used.
        fun instance(cache: SharedPreferences): LocalCacheManager {
            if (!initialized.getAndSet(true)) {
                singleton = LocalCacheManager(cache)
                singleton.registerOnEvents()
            }
            return singleton
        }

    }

    override fun registerCleanEvents(event: CleanCacheEvent, keyNames: List<String>) {
        keyNames.forEach { registerCleanEvent(event, it) }
    }

    /**
     * Duplicates are kept: registering the same key twice stores it twice, and each
     * unregisterCleanEvent call removes only one occurrence.
     */
    override fun registerCleanEvent(event: CleanCacheEvent, keyName: String) {
        if (!eventMap.containsKey(event)) {
            eventMap[event] = mutableListOf()
        }

        eventMap[event]?.add(keyName)
    }

    override fun unregisterCleanEvents(event: CleanCacheEvent, keyNames: List<String>) {
        keyNames.forEach { unregisterCleanEvent(event, it) }
    }

    override fun unregisterCleanEvent(event: CleanCacheEvent, keyName: String) {
        // An event with no registrations is a no-op rather than creating an empty list.
        if (!eventMap.containsKey(event)) return

        eventMap[event]?.remove(keyName)
    }

    private fun registerOnEvents() {
        messageReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                intent?.let { it ->
                    when (it.action) {
                        // Each key is removed with its own edit and apply; a KeepOnLogOut
                        // broadcast or any other action leaves the cache untouched.
                        CleanCacheEvent.CleanOnLogOut.eventName -> eventMap[CleanCacheEvent.CleanOnLogOut]?.forEach { cache.edit().remove(it).apply() }
                        CleanCacheEvent.KeepOnLogOut.eventName -> Unit
                        else -> Unit
                    }
                }
            }
        }

        val filters = IntentFilter()
        filters.addAction(CleanCacheEvent.CleanOnLogOut.eventName)
        filters.addAction(CleanCacheEvent.KeepOnLogOut.eventName)

        // Only in-process local broadcasts with these two actions reach the receiver.
        LocalBroadcastManager.getInstance(ConsumerApplication.me).registerReceiver(messageReceiver, filters)
    }
}
