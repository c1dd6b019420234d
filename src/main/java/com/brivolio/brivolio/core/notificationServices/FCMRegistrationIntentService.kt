/*
 * Fetches the current Firebase messaging token and registers it with an Azure notification hub,
 * then saves the returned registration ID and the token through PushNotificationRegInterface.
 * onHandleWork only starts the token request. The completion listener launches
 * registerNotificationId on GlobalScope, so registration finishes after onHandleWork returns.
 * registerNotificationId compares the stored ID and token against the new token to choose between
 * a first registration, a re-registration or doing nothing.
 */
package com.brivolio.brivolio.core.notificationServices

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.util.Log

import androidx.core.app.JobIntentService

import com.brivolio.brivolio.core.cache.AppFootmarkInterface
import com.brivolio.brivolio.core.cache.PushNotificationRegInterface
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.iid.FirebaseInstanceId
import com.microsoft.windowsazure.messaging.NotificationHub

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.koin.core.KoinComponent
import org.koin.core.inject

@SuppressLint("MissingFirebaseInstanceTokenRefresh")
class FCMRegistrationIntentService : JobIntentService(), KoinComponent {
    /**
     * Holds the last status message, which the catch in onHandleWork uses as a log prefix. It
     * stays null until registration has run in this instance.
     */
    private var resultString: String? = null
    private val userInfo: AppFootmarkInterface by inject()
    private val notificationReg: PushNotificationRegInterface by inject()
    private val notificationSettings: NotificationSettingsInterface by inject()

    override fun onHandleWork(intent: Intent) {
        try {
            var fcmToken: String = ""
            val firebaseInstance = FirebaseInstanceId.getInstance()
            firebaseInstance.instanceId
                    .addOnCompleteListener(OnCompleteListener { task ->
                        if (!task.isSuccessful) {
                            Log.w(TAG, "getInstanceId failed", task.exception)
                            return@OnCompleteListener
                        }

                        //get Firebase new token.
                        fcmToken = task.result?.token ?: ""
                        GlobalScope.launch {
                            registerNotificationId(fcmToken)
                        }
                        Log.d(TAG, "FCM Registration Token received")
                    })
        } catch (e: Exception) {
            // Only exceptions thrown while starting the token request reach this catch. Exceptions
            // raised inside the listener or the launched coroutine do not.
            Log.e(TAG, "${resultString}Failed to complete registration because of exception: ${e.message}")
            FirebaseCrashlytics.getInstance().recordException(Exception("RegIntentService: FCMRegistrationIntentService - Failed to complete registration, Exception: ${e.message}"))
        }
    }

    /**
     * For example, an empty stored ID leads to a new registration. A stored ID with stored token
     * "a" and new token "b" re-registers and saves "b". A stored token equal to the new one
     * changes nothing. The user's email address is passed to the hub as a registration tag.
     */
    internal fun registerNotificationId(token: String){
        var id = notificationReg.registrationId
        var firebaseToken = notificationReg.firebaseToken

        if (id == "") {
            val hub = NotificationHub(notificationSettings.getHubName(),
                    notificationSettings.getHubListenConnectionString(), this)
            Log.d(TAG, "Attempting a new registration with NH using FCM token")
            try {
                id = hub.register(token, userInfo.email_address).registrationId
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(Exception("RegIntentService: FCMRegistrationIntentService - Failed to register Azure Notification Hug with FCM Token, Exception: ${e.message}"))
            }

            // save the returned id.
            resultString = "New NH Registration Successfully - RegId : $id"
            Log.d(TAG, resultString ?: "")
            // Saving both values here is what sends a later call with the same token into the
            // final branch.
            notificationReg.registrationId = id
            notificationReg.firebaseToken = token
        } else if (firebaseToken != token){
            val hub = NotificationHub(notificationSettings.getHubName(),
                    notificationSettings.getHubListenConnectionString(), this)
            Log.d(TAG, "NH Registration refreshing with new token")
            try {
                id = hub.register(token, userInfo.email_address).registrationId
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(Exception("RegIntentService: FMCRegistrationIntentService - Failed to register Azure Notification Hub with FCM Token, Exception: ${e.message}"))
                // Returning keeps the old ID and token stored, so the next call with this token
                // tries to register again.
                return
            }

            // save the returned id.
            resultString = "New NH Registration Successfully - RegId : $id"
            Log.d(TAG, resultString ?: "")
            notificationReg.registrationId = id
            notificationReg.firebaseToken = token
        } else {
            resultString = "Previously Registered Successfully - RegId : $id"
        }
    }

    companion object {
        const val TAG = "RegIntentService"
        /**
         * The unregister service uses a different job ID, so the two kinds of work queue
         * separately.
         */
        private const val JOB_ID = 1000
        fun enqueueWork(context: Context, work: Intent) {
            JobIntentService.enqueueWork(context, FCMRegistrationIntentService::class.java, JOB_ID, work)
        }
    }
}
