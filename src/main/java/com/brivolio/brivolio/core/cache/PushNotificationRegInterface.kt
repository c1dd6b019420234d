/*
 * Declares readable, writable and nullable push registration values: a Firebase token and a
 * registration id.
 */
package com.brivolio.brivolio.core.cache

interface PushNotificationRegInterface {
    var firebaseToken: String?
    var registrationId: String?
}
