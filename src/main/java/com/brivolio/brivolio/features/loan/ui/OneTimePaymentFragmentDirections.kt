/*
 * Navigation directions for the one-time payment screen; each factory wraps one action id in
 * ActionOnlyNavDirections, so none of the three passes arguments.
 */
package com.brivolio.brivolio.features.loan.ui

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.brivolio.brivolio.R

class OneTimePaymentFragmentDirections private constructor() {
  companion object {
    fun actionEditBank(): NavDirections = ActionOnlyNavDirections(R.id.action_edit_bank)

    fun actionSchedulePayment(): NavDirections = ActionOnlyNavDirections(R.id.action_schedule_payment)

    fun actionOnetimeTerms(): NavDirections = ActionOnlyNavDirections(R.id.action_onetime_terms)
  }
}
