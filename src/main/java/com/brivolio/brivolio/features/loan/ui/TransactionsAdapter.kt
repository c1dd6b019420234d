/*
 * Binds a mutable list of loan transactions to RecyclerView rows, each showing the label, amount,
 * formatted date and pending state. The adapter keeps the list it is given and replaces its
 * contents in place through setItems, which redraws every row. Each bind colors negative amounts
 * red and shows a tag on pending rows. It shows an action only on pending rows labelled PAYMENT,
 * and tapping that action passes the row's transaction to actionClickListener.
 */
package com.brivolio.brivolio.features.loan.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.extensions.brivolioCustomDateFormatString
import com.brivolio.brivolio.core.extensions.toSystemDate
import com.brivolio.brivolio.core.extensions.showMoney
import com.brivolio.brivolio.core.utilities.MiscUtilities
import com.brivolio.brivolio.features.loan.model.responseModels.Transaction

/**
 * setItems clears and refills this same list object, so a caller that still holds it sees its
 * contents change.
 */
class TransactionsAdapter(private val transactions: MutableList<Transaction>, val actionClickListener: (transaction: Transaction) -> Unit) : RecyclerView.Adapter<TransactionsAdapter.TransactionViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TransactionViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(
            R.layout.transaction_item, parent, false
        )
        return TransactionViewHolder(parent.context, itemView)
    }

    override fun getItemCount(): Int {
        return transactions.size
    }

    fun setItems(data: List<Transaction>) {
        // Clearing first means an empty data list empties the view; notifyDataSetChanged rebinds
        // every row rather than animating single changes.
        transactions.clear()
        transactions.addAll(data)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: TransactionViewHolder, position: Int) {
        holder.onBind(transactions[position])
        // Rows are recycled, so the listener is set again on every bind, and each call replaces
        // the listener left from the row's previous transaction.
        holder.itemView.findViewById<TextView>(R.id.tvAction).setOnClickListener {
            actionClickListener.invoke(transactions[position])
        }
    }

    class TransactionViewHolder(private val context: Context, itemView: View): RecyclerView.ViewHolder(itemView) {

        private val tvAmount = itemView.findViewById<TextView>(R.id.tvAmount)
        private val tvDate = itemView.findViewById<TextView>(R.id.tvDate)
        private val tvType = itemView.findViewById<TextView>(R.id.tvType)
        private val tvTag = itemView.findViewById<TextView>(R.id.tvTag)
        private val tvAction = itemView.findViewById<TextView>(R.id.tvAction)

        fun onBind(transaction: Transaction) {
            tvType.text = transaction.label
            tvAmount.text = transaction.amount.showMoney()
            // If phxDateTime is null, the safe calls set null text, and the date shows as empty.
            tvDate.text = transaction.date.phxDateTime?.toSystemDate()?.brivolioCustomDateFormatString(MiscUtilities.getString(R.string.loan_universal_format_with_year))
            // Both branches set the colors so a recycled row never keeps an earlier color; for
            // example, -25 paints the label and amount red, while 0 or 25 paints them dark navy.
            if (transaction.amount < 0) {
                tvType.setTextColor(ContextCompat.getColor(context, R.color.error_red))
                tvAmount.setTextColor(ContextCompat.getColor(context, R.color.error_red))
            } else {
                tvType.setTextColor(ContextCompat.getColor(context, R.color.dark_navy_blue))
                tvAmount.setTextColor(ContextCompat.getColor(context, R.color.dark_navy_blue))
            }
            // A pending PAYMENT shows the tag and the action, another pending label shows only the
            // tag, and a settled transaction shows neither; every branch sets both views for
            // recycling.
            if (transaction.isPending) {
                tvTag.visibility = View.VISIBLE
                if (transaction.label == "PAYMENT") {
                    tvAction.visibility = View.VISIBLE
                } else {
                    tvAction.visibility = View.GONE
                }
            } else {
                tvTag.visibility = View.GONE
                tvAction.visibility = View.GONE
            }
        }
    }
}
