/*
 * Supplies the turn-off-autopay-consent navigation action as NavDirections without arguments; the
 * private constructor leaves only the companion factory usable.
 */
package com.brivolio.brivolio.features.loan.ui

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.brivolio.brivolio.R

class EditAutoPayFragmentDirections private constructor() {
    companion object {
        fun actionTurnoffAutopayConsent(): NavDirections = ActionOnlyNavDirections(R.id.action_turnoff_autopay_consent)
    }
}
