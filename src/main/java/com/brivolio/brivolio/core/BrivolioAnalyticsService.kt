/*
 * Sends analytics calls to the device log under one tag, through a single eagerly built instance
 * that getInstance returns.
 */
package com.brivolio.brivolio.core

import android.util.Log

/**
 * The app's analytics: events, screens and the signed-in user are written to the device log.
 */
class BrivolioAnalyticsService private constructor() {

    fun logEvent(eventName: String, attributes: Map<String, Any?> = emptyMap()) {
        // Attributes print through the map's toString, e.g. {price=100}.
        Log.d(TAG, "event: $eventName $attributes")
    }

    fun logScreen(screenName: String) {
        Log.d(TAG, "screen: $screenName")
    }

    fun trackLogin(userId: String) {
        Log.d(TAG, "login: $userId")
    }

    companion object {
        private const val TAG = "BrivolioAnalytics"
        /**
         * Built when the companion loads; the private constructor makes this the only instance.
         */
        private val singleton = BrivolioAnalyticsService()

        fun getInstance(): BrivolioAnalyticsService = singleton
    }
}
