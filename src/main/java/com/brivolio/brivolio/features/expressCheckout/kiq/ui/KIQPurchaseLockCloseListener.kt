package com.brivolio.brivolio.features.expressCheckout.kiq.ui

import android.view.View

/**
 * Simple close listener for the locked pricing quote warning view
 */
class KIQPurchaseLockCloseListener(private val timer: KIQPurchaseLockTimer) : View.OnClickListener {

    /**
     * Returns the user back to the view pager
     *
     * @param view - the view that is within the `KIQPurchaseLockCloseListener`
     */
    override fun onClick(view: View?) {
        // The clicked view is ignored. The activity is reached through the timer.
        timer.activity.backToViewPager()
    }
}
