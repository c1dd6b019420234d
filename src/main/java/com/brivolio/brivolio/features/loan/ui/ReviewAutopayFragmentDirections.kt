/*
 * Supplies the navigation direction for leaving autopay review once autopay is activated, carrying
 * no arguments.
 */
package com.brivolio.brivolio.features.loan.ui

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.brivolio.brivolio.R

class ReviewAutopayFragmentDirections private constructor() {
    companion object {
        fun actionAutopayActivated(): NavDirections = ActionOnlyNavDirections(R.id.action_autopay_activated)
    }
}
