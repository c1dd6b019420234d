// Stand-in for Azure Notification Hubs (a server that can't be had here): a plain stand-in that
// keeps each hub's registration on the device instead of sending it to Azure.
package com.microsoft.windowsazure.messaging

import android.content.Context
import java.util.UUID

/**
 * The connection string and context go unused here, while the library's register sends the
 * registration to Azure over the network.
 */
class NotificationHub(private val notificationHubPath: String, connectionString: String, context: Context) {

    /** Registers the push token with the tags and answers with the new registration's id. */
    fun register(pnsHandle: String, vararg tags: String): Registration {
        val registration = Registration(UUID.randomUUID().toString(), pnsHandle, tags.toList())
        registrations[notificationHubPath] = registration
        return registration
    }

    fun unregister() {
        registrations.remove(notificationHubPath)
    }

    private companion object {
        val registrations = java.util.concurrent.ConcurrentHashMap<String, Registration>()
    }
}

class Registration(val registrationId: String, val pnsHandle: String, val tags: List<String>)
