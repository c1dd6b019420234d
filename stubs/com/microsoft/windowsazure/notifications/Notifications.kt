// Stand-in for Azure's notifications handling (the library is not served here): push messages,
// broadcast with the push receive action, are handed to the app's NotificationsHandler.
package com.microsoft.windowsazure.notifications

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle

abstract class NotificationsHandler {
    abstract fun onReceive(context: Context, bundle: Bundle)
}

object NotificationsManager {
    /** The action a push message arrives with. */
    const val RECEIVE_ACTION = "com.google.android.c2dm.intent.RECEIVE"

    private var registered: Pair<Context, BroadcastReceiver>? = null

    /** From now on each push message goes to a new instance of handlerClass. */
    @JvmStatic
    fun handleNotifications(context: Context, senderId: String, handlerClass: Class<out NotificationsHandler>) {
        // senderId goes unused, so no registration with the push service happens, unlike the
        // library, which registers the device with that sender.
        val appContext = context.applicationContext
        registered?.let { (registeredContext, receiver) ->
            if (registeredContext === appContext) appContext.unregisterReceiver(receiver)
        }
        val pushReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                handlerClass.getDeclaredConstructor().newInstance().onReceive(context, intent.extras ?: Bundle())
            }
        }
        registered = appContext to pushReceiver
        val filter = IntentFilter(RECEIVE_ACTION)
        if (Build.VERSION.SDK_INT >= 33) {
            appContext.registerReceiver(pushReceiver, filter, Context.RECEIVER_EXPORTED)
        } else {
            appContext.registerReceiver(pushReceiver, filter)
        }
    }
}
