package com.brivolio.brivolio.core.cache

/**
 * Stores the push token and the registration id. Either may be null.
 */
interface PushNotificationRegInterface {
    fun setFirebaseToken(token: String?)
    fun getFirebaseToken(): String?
    fun setRegistrationId(regId: String?)
    fun getRegistrationId(): String?
}
