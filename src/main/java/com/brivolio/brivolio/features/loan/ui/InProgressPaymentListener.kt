/*
 * Dismisses OneTimePaymentFragment's bottom alert and leaves the screen by popping the back stack,
 * without starting a payment.
 */
package com.brivolio.brivolio.features.loan.ui

import android.view.View

class InProgressPaymentListener(private val fragment: OneTimePaymentFragment): View.OnClickListener {
    override fun onClick(view: View?) {
        fragment.hideBottomAlert()
        // Nothing is popped when the fragment has no fragment manager.
        fragment.fragmentManager?.popBackStack()
    }

}
