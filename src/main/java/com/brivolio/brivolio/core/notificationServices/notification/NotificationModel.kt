/*
 * Notification payload: category, message and message id are required, while channel, title and
 * deep link are optional and default to null.
 */
package com.brivolio.brivolio.core.notificationServices.notification

import android.app.NotificationChannel
import com.brivolio.brivolio.core.notificationServices.NotificationCategory

data class NotificationModel(val category: NotificationCategory, val message: String, val messageId: String, val channel: NotificationChannel? = null,
                             val title: String? = null, val deepLink: String? = null)
