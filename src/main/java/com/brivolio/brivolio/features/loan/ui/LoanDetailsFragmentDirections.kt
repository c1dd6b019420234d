/*
 * Supplies the view-transactions and edit-bank navigation actions from loan details as
 * NavDirections without arguments, built only through the companion.
 */
package com.brivolio.brivolio.features.loan.ui

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.brivolio.brivolio.R

class LoanDetailsFragmentDirections private constructor() {
    companion object {
        fun actionViewTransactions(): NavDirections = ActionOnlyNavDirections(R.id.action_view_transactions)
        fun actionEditBank(): NavDirections = ActionOnlyNavDirections(R.id.action_edit_bank)
    }
}
