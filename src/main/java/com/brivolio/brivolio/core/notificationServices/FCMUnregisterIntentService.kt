/*
 * Stops push delivery to this device by deleting the Firebase instance ID and then unregistering
 * from the Azure notification hub named in NotificationSettingsInterface. Both steps run on the
 * JobIntentService worker thread. An exception from either step is logged and recorded in
 * Crashlytics.
 */
package com.brivolio.brivolio.core.notificationServices

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.util.Log

import androidx.core.app.JobIntentService

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.iid.FirebaseInstanceId
import com.microsoft.windowsazure.messaging.NotificationHub

import org.koin.core.KoinComponent
import org.koin.core.inject

@SuppressLint("MissingFirebaseInstanceTokenRefresh")
class FCMUnregisterIntentService : JobIntentService(), KoinComponent {
  private val notificationSettings: NotificationSettingsInterface by inject()

  override fun onHandleWork(intent: Intent) {
    try {
      val firebaseInstance = FirebaseInstanceId.getInstance()
      // deleteInstanceId blocks, which works here because onHandleWork runs off the main thread.
      // If it throws, the hub unregister below is skipped.
      firebaseInstance.deleteInstanceId()

      unregisterNotificationId()

      Log.d(TAG, "Unregister push notifications successfully!")
    } catch (e: Exception) {
      Log.e(TAG, "Failed to complete unregister because of exception: ${e.message}")
      FirebaseCrashlytics.getInstance().recordException(Exception("RegIntentService: FCMUnregisterIntentService - Failed to Unregister Azure Notification Hub, Exception: ${e.message}"))
    }
  }


  private fun unregisterNotificationId(){
    val hub = NotificationHub(notificationSettings.getHubName(),
      notificationSettings.getHubListenConnectionString(), this)
    hub.unregister()
  }

  companion object {
    /**
     * Uses the same log tag as the registration service, so one filter shows both.
     */
    const val TAG = "RegIntentService"
    private const val JOB_ID = 1001
    fun enqueueWork(context: Context, work: Intent) {
      JobIntentService.enqueueWork(context, FCMUnregisterIntentService::class.java, JOB_ID, work)
    }
  }
}
