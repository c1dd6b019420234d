package com.brivolio.brivolio.features.expressCheckout.kiq.ui

import android.util.Log

/**
 * This class represents the actions taken by the [KIQQuestionsActivity] when
 * something went wrong and the Identity Verification data could not be retrieved.
 * It uses [observer] and uses [showVerificationRequirementsForIdentityNetworkErrorDialog]
 * in order to show the error dialog as well as log what went wrong.
 */
class KIQIdentityFailedAction(private val observer: KIQIdentityObserver) : (String) -> Unit{

    /**
     * This function is what will be ran when something went wrong during retrieving
     * the Identity Verification data and it will take the observer and use the
     * [activity] to show the error dialog on the screen via [showVerificationRequirementsForIdentityNetworkErrorDialog]
     * and then log what went wrong.
     *
     * @param it the message that determined what happened
     */
    override fun invoke(it: String) {
        observer.activity.run {
            // The dialog appears whatever the message says. The message itself is only logged as a
            // warning under the activity's `TAG`.
            showVerificationRequirementsForIdentityNetworkErrorDialog()
            Log.w(getTAG(), "KIQ Identity Verification error message: $it")
        }
    }
}
