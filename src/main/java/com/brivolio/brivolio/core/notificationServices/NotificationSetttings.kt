/*
 * Supplies the hub settings as a singleton. Both getters return constant strings, so every caller
 * gets the same hub name and listen connection string.
 */
package com.brivolio.brivolio.core.notificationServices

object NotificationSetttings : NotificationSettingsInterface {
    override fun getHubName(): String
        = "YOUR_NOTIFICATION_HUB_NAME"
    override fun getHubListenConnectionString(): String
        = "Endpoint=sb://notifications-ns.servicebus.example/;SharedAccessKeyName=DefaultListenSharedAccessSignature;SharedAccessKey=YOUR_SHARED_ACCESS_KEY"
}
