/*
 * A View.OnClickListener that calls back into the OneTimePaymentFragment it was built with, and
 * ignores the clicked view.
 */
package com.brivolio.brivolio.features.loan.ui

import android.view.View

/**
 * Closes the bottom alert before starting the manual payment.
 */
class DuplicatePaymentListener(private val fragment: OneTimePaymentFragment): View.OnClickListener {
    override fun onClick(view: View?) {
        fragment.hideBottomAlert()
        fragment.executeManualPayment()
    }
}
