/*
 * Turns each payment-submission state from a OneTimePaymentFragment's view model into changes on
 * that fragment's screen. Loading disables the schedule button and shows progress. Success logs
 * analytics, shows a toast and navigates on with the chosen date and amount. Failure shows a
 * warning or an error. Both outcomes detach the fragment's lPaymentObserver, and the always block
 * restores the button and progress bar.
 */
package com.brivolio.brivolio.features.loan.ui

import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.BrivolioAnalyticsService
import com.brivolio.brivolio.core.dataHolder.ResourceHolder
import com.brivolio.brivolio.core.extensions.always
import com.brivolio.brivolio.core.extensions.failed
import com.brivolio.brivolio.core.extensions.resourceLoading
import com.brivolio.brivolio.core.extensions.succeeded
import com.google.android.material.button.MaterialButton
import com.google.firebase.crashlytics.FirebaseCrashlytics

class PaymentSubmissionObserver(private val fragment: OneTimePaymentFragment) : Observer<ResourceHolder<Boolean>>{
    override fun onChanged(resource: ResourceHolder<Boolean>?) {
        // A null emission is ignored; otherwise the state blocks below are applied to the
        // resource.
        resource?.apply {
            succeeded {
                fragment.logSuccessAnalytics()
                Toast.makeText(
                    fragment.requireContext(),
                    fragment.getString(R.string.payment_scheduled),
                    Toast.LENGTH_LONG
                ).show()

                val bundle = Bundle()
                bundle.putSerializable("date", fragment.selectedScheduleDate)
                bundle.putSerializable("amount", fragment.selectedAmount)

                // FROM_AUTOPAY is only put when true, so otherwise the destination finds the key
                // absent.
                if (fragment.fromSetupAutoPay) {
                    bundle.putSerializable("FROM_AUTOPAY", fragment.fromSetupAutoPay)
                }

                // findNavController throws IllegalStateException when the fragment has no
                // NavController; that is recorded in Crashlytics instead of crashing.
                try {
                    fragment.findNavController().navigate(R.id.action_schedule_payment, bundle)
                } catch (e: IllegalStateException) {
                    FirebaseCrashlytics.getInstance().recordException(Exception("${fragment.TAG}: OnPaymentSubmission Succeed - Failed to navigate to Payment Submitted Successfully screen, Exception: " + e.message))
                }
                // Removing lPaymentObserver keeps later emissions of
                // isPaymentSubmittedSuccessfully from reaching it.
                fragment.viewModel.isPaymentSubmittedSuccessfully.removeObserver(fragment.lPaymentObserver)
                fragment.viewModel.getAutopayEligibility()
            }

            resourceLoading {
                fragment.requireView()
                    .findViewById<MaterialButton>(R.id.schedulePaymentButton).isEnabled = false
                fragment.showProgressbar()
            }

            failed {
                Log.w(fragment.TAG, it)
                // The failure message is compared literally: only the exact text TimeoutException
                // shows the warning, and any other message shows the error.
                if (it == "TimeoutException")
                    fragment.showPaymentWarning()
                else
                    fragment.showPaymentError()

                BrivolioAnalyticsService.getInstance().logEvent("Loan Payment - Manual Payment Failure")
                fragment.viewModel.isPaymentSubmittedSuccessfully
                    .removeObserver(fragment.lPaymentObserver)
            }

            // Undoes the disabled button and visible progress bar set by the loading block.
            always {
                fragment.requireView()
                    .findViewById<MaterialButton>(R.id.schedulePaymentButton).isEnabled = true
                fragment.hideProgressbar()
            }
        }
    }
}
