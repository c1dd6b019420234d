/*
 * Receives incoming push notifications through the Azure notification hub library and hands each
 * one to NotificationDispatcher. createChannelAndHandleNotifications must run before any delivery.
 * On Android versions that support it, it first creates a high-importance channel. It then
 * registers this class with NotificationsManager, so the library calls onReceive, which forwards
 * the context and bundle unchanged.
 */
package com.brivolio.brivolio.core.notificationServices

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.os.Bundle

import com.brivolio.brivolio.core.dataHolder.BrivolioConstants
import com.microsoft.windowsazure.notifications.NotificationsHandler
import com.microsoft.windowsazure.notifications.NotificationsManager

class BrivolioNotificationHandler : NotificationsHandler() {

    private lateinit var ctx: Context

    override fun onReceive(context: Context, bundle: Bundle) {
        ctx = context
        NotificationDispatcher.dispatchNotification(context, bundle)
    }

    companion object {
        private const val NOTIFICATION_CHANNEL_NAME = "Brivolio Consumer Channel"
        private const val NOTIFICATION_CHANNEL_DESCRIPTION = "Brivolio Consumer Channel"
        /**
         * Notifications posted to this channel refer to it by this ID, while the name and
         * description appear in the system notification settings.
         */
        private const val NOTIFICATION_CHANNEL_ID = "brivolio-consumer-channel"
        fun createChannelAndHandleNotifications(context: Context) {
            // Notification channels only exist from the required API level on
            if (Build.VERSION.SDK_INT >= BrivolioConstants.notificationWithChannelLowestRequirement) {
                val channel = NotificationChannel(
                    NOTIFICATION_CHANNEL_ID,
                    NOTIFICATION_CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_HIGH
                )
                // Configure the notification channel.
                channel.description = NOTIFICATION_CHANNEL_DESCRIPTION
                channel.setShowBadge(true)
                val nm = context.getSystemService(NotificationManager::class.java)
                // Creating a channel whose ID already exists does not add a second one, so this
                // can run on every start.
                nm.createNotificationChannel(channel)
            }

            NotificationsManager.handleNotifications(
                context,
                "",
                BrivolioNotificationHandler::class.java
            )
        }
    }
}
