/*
 * Decides what a manual pay tap does. A payment attempt within the last five minutes brings up an
 * in-progress alert. Otherwise the payment state from loanDetailsViewModel picks a duplicate or
 * same-day warning, and only a state with none of these calls executeManualPayment. Each alert
 * gets its own listener type, so the follow-up action depends on which branch fired.
 */
package com.brivolio.brivolio.features.loan.ui

import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.extensions.asDateString
import com.brivolio.brivolio.core.extensions.isTodayInPHX
import com.brivolio.brivolio.core.extensions.showMoney
import com.brivolio.brivolio.core.ui.BottomAlertFactory
import org.joda.time.DateTime

/**
 * Runs the pre-payment checks in order and shows the first matching alert. The payment is executed
 * directly only when no check matches. Each alert listener receives the fragment.
 */
internal class ManualPayClickHandler(
    private val fragment: OneTimePaymentFragment
) : () -> Unit {

    override fun invoke() {
        // This check runs before the loan state is read, so a recent attempt wins even when other
        // payments exist.
        if (fragment.viewModel.isLastPaymentAttemptWithin5Minutes()) {
            // check recent payment attempts
            fragment.showBottomAlert(
                BottomAlertFactory.getInprogressPayment(fragment.requireContext(), InProgressPaymentListener(fragment))
            )
        } else {
            val state = fragment.loanDetailsViewModel.checkLoanPaymentState()
            // Branches are tested top to bottom and only the first true one runs, so their order
            // sets priority; for example, with todayPayment and scheduledPayment set but
            // recentPayment null, the today alert shows, because the combined branch needs both
            // recent and scheduled.
            when {
                // A recent and a scheduled payment together produce one message naming each amount
                // and date, both dates formatted with loan_last_payment_date_format.
                state.scheduledPayment != null &&
                        state.recentPayment != null -> {
                    fragment.showBottomAlert(
                        BottomAlertFactory.getDuplicatePayment(fragment.requireContext(), "You submitted a payment of ${state.recentPayment!!.payment.showMoney()}" +
                                " on ${
                                    state.recentPayment!!.date
                                        .asDateString(fragment.requireContext().getString(R.string.loan_last_payment_date_format))
                                }, and your next payment of ${state.scheduledPayment!!.payment.showMoney()}" +
                                " is scheduled for ${
                                    state.scheduledPayment!!.date
                                        .asDateString(fragment.requireContext().getString(R.string.loan_last_payment_date_format))
                                }.", DuplicatePaymentListener(fragment)
                        )
                    )
                }
                // The message gives the amount but no date, since the payment was made today.
                state.todayPayment !=null ->{
                    fragment.showBottomAlert(
                        BottomAlertFactory.getDuplicatePayment(fragment.requireContext(), "You submitted a payment of ${state.todayPayment!!.payment.showMoney()}" +
                                " today.", TodayPaymentListener(fragment)))
                }
                state.scheduledPayment != null -> {
                    fragment.showBottomAlert(
                        BottomAlertFactory.getDuplicatePayment(fragment.requireContext(), "Your next payment of ${state.scheduledPayment!!.payment.showMoney()}" +
                                " is scheduled for ${
                                    state.scheduledPayment!!.date
                                        .asDateString(fragment.requireContext().getString(R.string.loan_last_payment_date_format))
                                    }.", ScheduledPaymentListener(fragment)
                        )
                    )
                }
                // Reached only when no scheduled or today payment exists.
                state.recentPayment != null -> {
                    fragment.showBottomAlert(
                        BottomAlertFactory.getDuplicatePayment(fragment.requireContext(), "You submitted a payment of ${state.recentPayment!!.payment.showMoney()}" +
                                " on ${
                                    state.recentPayment!!.date
                                        .asDateString(fragment.requireContext().getString(R.string.loan_last_payment_date_format)) }.", RecentPaymentListener(fragment)
                        )
                    )
                }
                // With no existing payments, a selected date for which isTodayInPHX holds still
                // needs confirmation through the same-day alert before paying.
                DateTime(fragment.selectedScheduleDate).isTodayInPHX() -> {
                    fragment.showBottomAlert(
                        BottomAlertFactory.getSameDayPayment(fragment.requireContext(), fragment.getString(R.string.same_day_payment_msg), SameDayPaymentListener(fragment))
                    )
                }
                else -> {
                    // execute manualPayment
                    fragment.executeManualPayment()
                }
            }
        }
    }
}
