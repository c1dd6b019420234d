/*
 * Acts as a routing entry point for incoming intents and finishes its task's activities after
 * forwarding. As task root, it hands any URI data to SplashActivity. Otherwise, for an
 * order-placed intent with a refresh token, it waits for OwnedCarsViewModel's current vehicle,
 * logs a completed-order event and opens MainActivity with an order-placed extra. Any other intent
 * goes straight to MainActivity. The deep link always travels as the string extra
 * "args_deep_link".
 */
package com.brivolio.brivolio.features

import android.content.Intent
import android.os.Bundle
import android.util.Log

import androidx.lifecycle.Observer

import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.BrivolioAnalyticsService
import com.brivolio.brivolio.core.bases.ActivityBase
import com.brivolio.brivolio.core.bases.BrivolioViewModelProvider
import com.brivolio.brivolio.core.extensions.always
import com.brivolio.brivolio.core.extensions.failed
import com.brivolio.brivolio.core.extensions.isForNativeOrderPlaced
import com.brivolio.brivolio.core.extensions.resourceLoading
import com.brivolio.brivolio.core.extensions.succeeded
import com.brivolio.brivolio.features.main.ui.MainActivity
import com.brivolio.brivolio.features.mycars.ownedCars.OwnedCarsViewModel
import com.brivolio.brivolio.features.splash.SplashActivity
import com.google.firebase.crashlytics.FirebaseCrashlytics

class IntentFilterActivity : ActivityBase() {
    private val TAG = this::class.java.simpleName

    /**
     * Created on first access, so the view model is obtained only when the order-placed path runs.
     */
    private val ownedCarsViewModel by lazy {
        BrivolioViewModelProvider.getViewModel<OwnedCarsViewModel>(this)
    }

    override fun getTAG(): String {
        return TAG
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.intent_filter_activity_layout)
        handleDifferentIntents()
    }

    private fun handleDifferentIntents() {
        // isTaskRoot is true when nothing of this task sits below this activity, so startup goes
        // through SplashActivity first.
        if (isTaskRoot) {
            // Not already a part of the navigation stack
            val newMainActivity = Intent(this, SplashActivity::class.java)
            intent.data?.let { deepLinkUri ->
                newMainActivity.putExtra("args_deep_link", deepLinkUri.toString())
            }
            startActivity(newMainActivity)
            finishAffinity() // Finish this activity and all of (parents)

        } else {

            // This is already a part of the navigation stack
            if (intent.isForNativeOrderPlaced(this) && authInfo.refresh_token.isNotEmpty()) {
                // With an empty refresh token, the order path is skipped even for an order-placed
                // intent.
                navigateToNativeOPD()
            } else {
                navigateToDefaultMainScreen()
            }
        }
    }

    private fun navigateToNativeOPD() {
        // The fetch starts before observing. currentVehicle is observed with this activity as
        // lifecycle owner, so updates stop once it is destroyed.
        ownedCarsViewModel.fetchAllOwnedCars()

        ownedCarsViewModel.currentVehicle
                .observe(this@IntentFilterActivity, Observer {
                    it.succeeded {

                        val mainMainActivity = Intent(this@IntentFilterActivity, MainActivity::class.java)
                                .addFlags(0)

                        // Log Purchase Process Complete event
                        val orderDetails = mutableMapOf<String, Any?>()
                        // Either id may be null; the map takes nullable values.
                        orderDetails["VehicleID"] = it?.vehicle?.vehicleId
                        orderDetails["Stocknumber"] = it?.vehicle?.stockNumber
                        orderDetails["LastScreenViewed"] = "Purchase Process Mobile Web"

                        // Log event
                        BrivolioAnalyticsService.getInstance().logEvent("UE_completed_order", orderDetails)

                        // Rest of the success logic
                        hideProgressbar()
                        // The extra key is a string resource, so MainActivity must read it through
                        // the same resource to see the "order_placed" value.
                        mainMainActivity.putExtra(this@IntentFilterActivity.getString(R.string.notification_intent_order_placed), "order_placed")
                        // Finish this activity and all of (parents)
                        finishAffinity()
                        // Same calls as navigateToDefaultMainScreen, but with finishAffinity
                        // placed before startActivity.
                        startActivity(mainMainActivity)
                    }.failed { t ->
                        Log.w(TAG, t)
                        hideProgressbar()

                        // Record errors to firebase
                        FirebaseCrashlytics.getInstance().recordException(Exception("$TAG: Not able to take users to order placed as my cars returned error: $t"))
                        // Log Analytics
                        BrivolioAnalyticsService.getInstance().logEvent("UE_completed_order")
                        // This navigation method checks for deeplinks.
                        navigateToDefaultMainScreen()
                    }.resourceLoading {
                        // Shown while the vehicle request loads; the success, failure and always
                        // branches each hide it again.
                        showProgressbar()
                    }.always {
                        hideProgressbar()
                    }
                })
    }

    /**
     * Forward this intent, on to the new activity.
     *
     * This will check if we have a deeplink, add it to this intent to be handled again by {@link MainActivity}
     */
    internal fun navigateToDefaultMainScreen() {
        // addFlags(0) adds no flags, so the intent keeps default launch behaviour.
        val mainMainActivity = Intent(this, MainActivity::class.java)
                .addFlags(0)
        // With no URI data the extra is left out, and MainActivity gets a plain launch.
        intent.data?.let { deepLinkUri ->
            mainMainActivity.putExtra("args_deep_link", deepLinkUri.toString())
        }
        startActivity(mainMainActivity)
        // Removes this activity and those below it in the task that share its affinity, so Back
        // does not return here.
        finishAffinity()
    }
}
