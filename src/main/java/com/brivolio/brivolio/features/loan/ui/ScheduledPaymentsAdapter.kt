/*
 * Renders scheduled loan withdrawals as list rows, each with a title, amount, date and one action
 * button. The adapter owns a mutable list that setItems replaces wholesale. Binding delegates text
 * to ViewHolder.onBind and wires the action text to the click callback supplied by the caller.
 */
package com.brivolio.brivolio.features.loan.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.extensions.brivolioCustomDateFormatString
import com.brivolio.brivolio.core.extensions.showMoney
import com.brivolio.brivolio.features.loan.model.responseModels.PaymentWithdrawScheduleModel

/**
 * The passed list is cleared and refilled by setItems, so the caller's list changes too.
 */
class ScheduledPaymentsAdapter(private val paymentsList: MutableList<PaymentWithdrawScheduleModel>,
                               val actionClickListener: (PaymentWithdrawScheduleModel) -> Unit) : RecyclerView.Adapter<ScheduledPaymentsAdapter.ViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ScheduledPaymentsAdapter.ViewHolder {
        return ViewHolder(parent.context, LayoutInflater.from(parent.context).inflate(R.layout.scheduled_payment_item, parent, false))
    }

    override fun getItemCount(): Int {
        return paymentsList.size
    }

    /**
     * Replaces every item and redraws the whole list; an empty list simply shows no rows.
     */
    fun setItems(data: List<PaymentWithdrawScheduleModel>) {
        paymentsList.clear()
        paymentsList.addAll(data)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.onBind(paymentsList[position])
        // The same tvAction view gets its text from onBind, so the callback receives whichever
        // payment sits at this position.
        holder.itemView.findViewById<TextView>(R.id.tvAction).setOnClickListener { actionClickListener(paymentsList[position]) }
    }

    class ViewHolder(private val context: Context, itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvPaymentTitle = itemView.findViewById<TextView>(R.id.tvPaymentTitle)
        val tvCancel = itemView.findViewById<TextView>(R.id.tvAction)
        val tvAmount = itemView.findViewById<TextView>(R.id.tvAmount)
        val tvDate = itemView.findViewById<TextView>(R.id.tvDate)

        fun onBind(payment: PaymentWithdrawScheduleModel) {

            // A recurring payment reads as automatic with an edit label. Any other payment reads
            // as one-time with a cancel label.
            if (payment.isRecurring) {
                tvPaymentTitle.text = context.getString(R.string.automatic_payment)
                tvCancel.text = context.getString(R.string.edit_auto_pay)
            } else {
                tvPaymentTitle.text = context.getString(R.string.one_time_payment)
                tvCancel.text = context.getString(R.string.cancel_payment)
            }
            tvAmount.text = payment.withdrawAmount.showMoney()
            // A missing date yields null from the safe calls, which String.format renders as the
            // text "null" inside the template.
            tvDate.text = String.format(context.getString(R.string.scheduled_payment_date_format),
                    payment.nextPaymentDate.phxDateTime?.toDate()?.brivolioCustomDateFormatString(context.getString(R.string.loan_universal_format_with_year)))
        }
    }
}
