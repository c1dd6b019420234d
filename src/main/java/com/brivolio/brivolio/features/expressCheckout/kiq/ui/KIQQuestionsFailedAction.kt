package com.brivolio.brivolio.features.expressCheckout.kiq.ui

import android.util.Log

/**
 * This class represents the actions taken by the [KIQQuestionsActivity] when
 * something went wrong and the questions data could not be retrieved. One of the
 * actions taken is utilizing [observer] and using the [activity] to perform the
 * [goToFailedScreen].
 */
class KIQQuestionsFailedAction(private val observer: KIQQuestionsObserver) : (String) -> Unit{

    /**
     * This function is what will be ran when something went wrong during retrieving
     * the questions data and it will take the observer and use the [activity] to go
     * to the failed screen via [goToFailedScreen] and then log what went wrong.
     *
     * @param it the message that determined what happened
     */
    override fun invoke(it: String) {
        observer.activity.run {
            // Navigation happens first. The message only goes to the log and is never shown to the
            // user.
            goToFailedScreen()
            Log.w(getTAG(), "KIQ questions error message: $it")
        }
    }
}
