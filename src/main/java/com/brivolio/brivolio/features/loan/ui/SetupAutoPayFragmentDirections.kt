/*
 * Supplies NavDirections without arguments for the autopay setup screen's edit-bank, schedule and
 * terms actions; the private constructor leaves only the companion factories usable.
 */
package com.brivolio.brivolio.features.loan.ui

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.brivolio.brivolio.R

class SetupAutoPayFragmentDirections private constructor() {
  companion object {
    fun actionEditBank(): NavDirections = ActionOnlyNavDirections(R.id.action_edit_bank)

    fun actionScheduleAutopay(): NavDirections =
        ActionOnlyNavDirections(R.id.action_schedule_autopay)

    fun actionAutopayTerms(): NavDirections = ActionOnlyNavDirections(R.id.action_autopay_terms)
  }
}
