/*
 * Builds preset bottom alert dialogs for loan and payment flows. Each function fills a
 * BottomAlertDialogFragment.Builder with localized strings and wraps the caller's click listener
 * in a BottomAlertAction. It returns the builder unbuilt, so the caller decides when to show it.
 * No state is shared between calls, so they can be made in any order.
 */
package com.brivolio.brivolio.core.ui

import android.content.Context
import android.view.View
import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.ui.BottomAlertDialogFragment.BottomAlertAction
import com.brivolio.brivolio.core.utilities.MiscUtilities

class BottomAlertFactory {
    companion object {


        /**
         * A single-button notice: the caller's listener runs on OK, and hideCancel is set to true.
         */
        fun getInprogressPayment(context: Context, clickListener: View.OnClickListener): BottomAlertDialogFragment.Builder {
            return BottomAlertDialogFragment.Builder(
                    message = context.getString(R.string.loan_payment_may_still_be_processing),
                    primaryAction = BottomAlertAction(clickListener = clickListener).text(MiscUtilities.getString(R.string.ok_title)),
                    hideCancel = true
            )
        }


        /**
         * The arguments here are positional, so they reach header title, title, message and
         * primary action only in the Builder's parameter order. The confirm button runs the
         * caller's listener.
         */
        fun getDuplicatePayment(context: Context, message: String, clickListener: View.OnClickListener): BottomAlertDialogFragment.Builder {
            return BottomAlertDialogFragment.Builder(
                    context.getString(R.string.duplicate_payment_header_title),
                    context.getString(R.string.duplicate_payment_title),
                    message,
                    BottomAlertAction(clickListener = clickListener).text(MiscUtilities.getString(R.string.confirm_payment))
            )
        }

        /**
         * Uses the same confirm action as the duplicate dialog, but has no header title and reuses
         * the duplicate-payment title.
         */
        fun getSameDayPayment(context: Context, message: String, clickListener: View.OnClickListener): BottomAlertDialogFragment.Builder {
            return BottomAlertDialogFragment.Builder(
                    title = context.getString(R.string.duplicate_payment_title),
                    message = message,
                    primaryAction = BottomAlertAction(clickListener = clickListener).text(MiscUtilities.getString(R.string.confirm_payment))
            )
        }

        /**
         * Returns a listener that opens a fixed external web page through MiscUtilities, using the
         * captured context when the click happens.
         */
        fun getManageAtBridgecrestClickListener(context: Context): View.OnClickListener
        {
            return  View.OnClickListener { MiscUtilities.openWebPage("https://www.bridgecrest.com/", context) }
        }

        /**
         * Retry runs the caller's listener, and the secondary button opens the external page. This
         * differs from the payment variant only in the secondary button's label.
         */
        fun getGenericLoanError(context: Context, onRetryClickListener : View.OnClickListener): BottomAlertDialogFragment.Builder {
           return BottomAlertDialogFragment.Builder(
                    headerTitle = context.getString(R.string.error),
                    title = context.getString(R.string.error_title_failed_calls),
                    primaryAction = BottomAlertAction(clickListener = onRetryClickListener).text(context.getString(R.string.retry)),
                    secondaryAction = BottomAlertAction(clickListener = getManageAtBridgecrestClickListener(context)).text(context.getString(R.string.option_error_loan_calls)),
                    hideCancel = true
            )

        }

        /**
         * The payment counterpart of getGenericLoanError, with the payment-specific label on the
         * secondary button.
         */
        fun getGenericPaymentError(context: Context, onRetryClickListener : View.OnClickListener): BottomAlertDialogFragment.Builder
        {
            return BottomAlertDialogFragment.Builder(
                    headerTitle = context.getString(R.string.error),
                    title = context.getString(R.string.error_title_failed_calls),
                    primaryAction = BottomAlertAction(clickListener = onRetryClickListener).text(context.getString(R.string.retry)),
                    secondaryAction = BottomAlertAction(clickListener = getManageAtBridgecrestClickListener(context)).text(context.getString(R.string.option_error_payment_calls)),
                    hideCancel = true
            )
        }
    }
}
