/*
 * Declares how notification hub settings are supplied: a hub name and a listen connection string.
 */
package com.brivolio.brivolio.core.notificationServices

interface NotificationSettingsInterface {
    fun getHubName(): String
    fun getHubListenConnectionString(): String
}
