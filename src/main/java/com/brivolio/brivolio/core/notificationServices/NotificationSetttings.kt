package com.brivolio.brivolio.core.notificationServices

object NotificationSetttings : NotificationSettingsInterface {
    override val hubName: String
        get() = "YOUR_NOTIFICATION_HUB_NAME"
    /**
     * Semicolon-separated key=value fields: endpoint, access policy name and shared key.
     */
    override val hubListenConnectionString: String
        get() = "Endpoint=sb://notifications-ns.servicebus.example/;SharedAccessKeyName=DefaultListenSharedAccessSignature;SharedAccessKey=YOUR_SHARED_ACCESS_KEY"
}
