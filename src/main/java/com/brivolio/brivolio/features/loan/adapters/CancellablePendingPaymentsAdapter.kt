/*
 * Shows scheduled payment withdrawals in a RecyclerView, one row per schedule with its date,
 * amount and a cancel button. The adapter inflates each row and gives every holder the same
 * delegate. Binding fills the row and routes the button tap to that delegate with the schedule
 * being shown. The adapter never modifies the list it is given.
 */
package com.brivolio.brivolio.features.loan.adapters

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.extensions.brivolioCustomDateFormatString
import com.brivolio.brivolio.core.extensions.isTodayInPHX
import com.brivolio.brivolio.core.extensions.asCurrencyString
import com.brivolio.brivolio.core.extensions.toSystemDate
import com.brivolio.brivolio.features.loan.model.responseModels.PaymentWithdrawScheduleModel

class CancellablePendingPaymentsAdapter(
    private val payments: List<PaymentWithdrawScheduleModel>,
    private val cancelWithdrawScheduleDelegate: CancelWithdrawScheduleInterface
) : RecyclerView.Adapter<CancellablePendingPaymentsAdapter.CancellablePendingPaymentViewHolder>() {

    override fun getItemCount() = payments.size

    class CancellablePendingPaymentViewHolder(
        v: View,
        private val delegate: CancelWithdrawScheduleInterface
    ) : RecyclerView.ViewHolder(v) {
        val pendingPaymentAmountLabel: TextView = v.findViewById(R.id.pendingPaymentAmountLabel)
        val pendingPaymentDateLabel: TextView = v.findViewById(R.id.pendingPaymentDateLabel)
        private val cancelPaymentButton: Button = v.findViewById(R.id.cancelWithdrawScheduleButton)

        /**
         * Runs on each rebind of a recycled holder; every view property is set on each call, so
         * nothing from a previous row carries over.
         */
        fun onBindPayment(withdrawSchedule: PaymentWithdrawScheduleModel) {
            // A null date leaves the label with null text, so it shows empty.
            pendingPaymentDateLabel.text =
                withdrawSchedule.nextPaymentDate.phxDateTime?.toSystemDate()
                    ?.brivolioCustomDateFormatString("MMM d, yyyy")

            // Withdrawals due today (or with no known date) can no longer be cancelled
            val isWithdrawDateToday =
                withdrawSchedule.nextPaymentDate.phxDateTime?.isTodayInPHX() ?: true

            // The first colour is used when the button is disabled, the second when the withdrawal
            // can still be cancelled.
            val textColor = Color.parseColor(if (isWithdrawDateToday) "#9da5ad" else "#d0011b")


            cancelPaymentButton.setTextColor(textColor)
            // A disabled button does not fire its click listener, so today's withdrawals cannot
            // reach the delegate.
            cancelPaymentButton.isEnabled = !isWithdrawDateToday

            pendingPaymentAmountLabel.text = withdrawSchedule.withdrawAmount.asCurrencyString()

            // Replaces any earlier listener; the lambda captures this binding's schedule, so a
            // recycled row reports the payment it now shows.
            this.cancelPaymentButton.setOnClickListener {
                delegate.cancelWithdrawSchedule(withdrawSchedule)
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CancellablePendingPaymentViewHolder {
        // Create a new view, which defines the UI of the list item
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.cancellable_pending_payment_cell, parent, false)

        return CancellablePendingPaymentViewHolder(view, cancelWithdrawScheduleDelegate)
    }

    override fun onBindViewHolder(
        holder: CancellablePendingPaymentViewHolder,
        position: Int
    ) {
        // position comes from RecyclerView and stays below getItemCount, so this index is in
        // range.
        val payment = payments[position]

        holder.onBindPayment(payment)
    }
}
