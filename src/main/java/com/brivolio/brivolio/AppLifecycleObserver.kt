/*
 * Writes a debug log line under the tag AppLifecycleObserver each time the lifecycle it observes
 * starts or stops.
 */
package com.brivolio.brivolio

import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

/**
 * Observes the process lifecycle: notes in the device log when the app comes to the foreground and
 * when it goes to the background.
 */
class AppLifecycleObserver : LifecycleObserver {
    /**
     * The lifecycle this is added to calls these methods by event, through the annotation, so they
     * take no arguments.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onForeground() {
        Log.d("AppLifecycleObserver", "App in the foreground")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onBackground() {
        Log.d("AppLifecycleObserver", "App in the background")
    }
}
