/*
 * Checks two push paths under Robolectric. NotificationDispatcher.dispatchNotification takes a
 * Bundle of string fields, and the test reads what it posts through the shadow
 * NotificationManager. FCMRegistrationIntentService.registerNotificationId updates the
 * PushNotificationRegInterface registration from Koin. The second test shares that registration
 * object with the service, so it clears registrationId first and reads it back after every call.
 */
package com.brivolio.brivolio.core.notificationServices

import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import com.brivolio.brivolio.AppTest
import com.brivolio.brivolio.core.cache.PushNotificationRegInterface
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The rules of push dispatch and of the notification hub registration. */
class NotificationServicesTest : AppTest() {

    /**
     * Each pair becomes one string extra, with keys and values exactly as given. The dispatch runs
     * directly against the Robolectric application, so notifications can be asserted right after
     * the call.
     */
    private fun push(vararg fields: Pair<String, String>) =
            NotificationDispatcher.dispatchNotification(RuntimeEnvironment.getApplication(), Bundle().apply { fields.forEach { putString(it.first, it.second) } })

    @Test
    fun aPushWithoutItsIdOrWithAnUnknownCategoryIsDroppedAndAnEndOfJourneyOneOpensTheJourney() {
        val notifications = shadowOf(RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        // The first push has no messageId and the second has a lowercase category. Both must post
        // nothing, so the id is required and the category match is case-sensitive.
        push("category" to "Recall", "message" to "No id")
        push("category" to "recall", "message" to "Wrong case", "messageId" to "m-1")
        assertTrue(notifications.allNotifications.isEmpty())

        push("category" to "EndJourney", "message" to "Your car is here", "messageId" to "m-2")
        val notification = notifications.allNotifications.single()
        assertEquals("Delivery", notification.channelId)
        // The title comes from the dispatcher, not from the message field, and the tap intent
        // carries the start-journey link.
        assertEquals("Your car has arrived" to "brivolio://startjourney",
                shadowOf(notification).contentTitle.toString() to shadowOf(notification.contentIntent).savedIntent.dataString)
    }

    @Test
    fun theHubRegistrationIsRenewedOnlyForANewToken() {
        // Calling getApplication first makes sure the application exists before the registration
        // is fetched from Koin.
        RuntimeEnvironment.getApplication()
        val registration = koin<PushNotificationRegInterface>()
        // An empty id means the first call has no earlier registration to keep.
        registration.registrationId = ""
        val service = Robolectric.buildService(FCMRegistrationIntentService::class.java).create().get()

        service.registerNotificationId("token-1")
        val first = registration.registrationId
        assertNotNull(first)
        assertNotEquals("", first)
        assertEquals("token-1", registration.firebaseToken)
        // The same token again must leave the registration id untouched. A new token must produce
        // a new id and store that token.
        service.registerNotificationId("token-1")
        assertEquals(first, registration.registrationId)
        service.registerNotificationId("token-2")
        assertNotEquals(first, registration.registrationId)
        assertEquals("token-2", registration.firebaseToken)
    }
}
