/*
 * Gives typed navigation actions for the pay-period screen. Each companion function wraps an
 * action id in ActionOnlyNavDirections, which carries no arguments, and the private constructor
 * stops anyone creating the class.
 */
package com.brivolio.brivolio.features.expressCheckout.RedToGreen.ui

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.brivolio.brivolio.R

class ProofOfIncomeFragmentDirections private constructor() {
    companion object {
        fun actionPayPeriodFragmentToProofOfIncomeConfirmationFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_pay_period_fragment_to_proof_of_income_confirmation_fragment)

        fun payPeriodSelfNav(): NavDirections = ActionOnlyNavDirections(R.id.pay_period_self_nav)
    }
}
