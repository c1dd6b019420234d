/*
 * Turns a NotificationModel into a posted system notification. The interface entry point delegates
 * to showNotification. That method registers the model's channel where the SDK allows, builds a
 * tap intent to IntentFilterActivity carrying the category and optional deep link, and posts the
 * notification with a title taken from the model or from the category.
 */
package com.brivolio.brivolio.core.notificationServices.notification

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.dataHolder.BrivolioConstants
import com.brivolio.brivolio.core.utilities.MiscUtilities
import com.brivolio.brivolio.features.IntentFilterActivity
import java.util.Random

class UniversalNotificationHandler(
        private val context: Context,
        private val notification: NotificationModel
) : INotificationHandler {

    override fun onHandleNotification() {
        showNotification()
    }

    fun showNotification() {
        val notificationManager: NotificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Stays empty when the SDK is below the channel threshold or the model has no channel, so
        // the builder then receives an empty channel id.
        var channelId = ""
        val channel = notification.channel
        if (Build.VERSION.SDK_INT >= BrivolioConstants.notificationWithChannelLowestRequirement && channel != null) {
            notificationManager.createNotificationChannel(channel)
            channelId = channel.id
        }

        val toDetailsIntent = Intent(context, IntentFilterActivity::class.java)
        toDetailsIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        toDetailsIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES)
        // The category object is stored as an extra under its own category string as the key.
        toDetailsIntent.putExtra(notification.category.category, notification.category)

        if (notification.deepLink != null) {
            toDetailsIntent.data = Uri.parse(notification.deepLink)
        }

        // A random request code makes it unlikely to match a pending intent built for an earlier
        // notification, so that one's extras and data are not reused. FLAG_ONE_SHOT lets this
        // intent fire only once.
        val toDetailsPendingIntent: PendingIntent = PendingIntent.getActivity(context, Random().nextInt(), toDetailsIntent, PendingIntent.FLAG_ONE_SHOT)
        val defaultSoundUri: Uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

        val title: String = notification.title ?: notification.category.notificationTitle

        val notificationBuilder: NotificationCompat.Builder = NotificationCompat.Builder(context, channelId)
                .setContentTitle(title)
                .setSmallIcon(R.drawable.ic_notification_icon)
                .setColor(MiscUtilities.getColor(R.color.turquoise_blue))
                .setStyle(NotificationCompat.BigTextStyle().bigText(notification.message))
                .setSound(defaultSoundUri)
                .setContentText(notification.message)
                .setContentIntent(toDetailsPendingIntent)
                .setAutoCancel(true)

        // A random id posts a new notification rather than replacing an earlier one, unless the
        // ids happen to collide.
        notificationManager.notify(Random().nextInt(), notificationBuilder.build())
    }
}
