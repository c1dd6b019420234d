/*
 * Contract for objects that act on a notification when invoked.
 */
package com.brivolio.brivolio.core.notificationServices.notification

interface INotificationHandler {
    fun onHandleNotification()
}
