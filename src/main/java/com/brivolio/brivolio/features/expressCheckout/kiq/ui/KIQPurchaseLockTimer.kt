package com.brivolio.brivolio.features.expressCheckout.kiq.ui

import android.os.CountDownTimer
import android.view.View
import android.widget.ImageView
import com.brivolio.brivolio.R
import com.brivolio.brivolio.features.expressCheckout.kiq.model.KIQStatus

/**
 * Timer that will be used to indicate that the user
 * has run out of time for locking in the pricing quote
 */
class KIQPurchaseLockTimer(val activity: KIQQuestionsActivity, private val unlockTime: Long, millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {

    /**
     * The listener callback for each timer tick; lets the activity handle the remaining time.
     */
    override fun onTick(millisUntilFinished: Long) {
        // Called once per `countDownInterval` with the time left. The activity decides what the
        // remaining time means on screen.
        activity.handleRunningOut(millisUntilFinished)
    }

    /**
     * The listener callback for when the timer completes.
     */
    override fun onFinish() {
        activity.run {
            // This stops the activity's own countdown so it cannot keep ticking after the lock has
            // expired.
            fifteenMinuteCountdownTimer?.cancel()
            findViewById<ImageView>(R.id.kiq_expired_timer_closeButtonIcon).apply {
                this.visibility = View.VISIBLE
                // The listener keeps this timer only to reach the activity later.
                setOnClickListener(KIQPurchaseLockCloseListener(this@KIQPurchaseLockTimer))
            }
            logKIQAnalyticsEvent("v2_locktime_expired")
            // The expired confirmation data is built before the back stack is popped, while the
            // activity's current state is still in place.
            val tip = activity.getDataForConfirmationScreen(KIQStatus.Expired.name)
            popBackStack()
            // Navigation comes last and uses the data captured before the pop.
            goToConfirmationScreen(tip)
        }
    }
}
