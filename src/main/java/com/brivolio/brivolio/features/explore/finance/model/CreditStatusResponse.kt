/*
 * Gson-style holder for credit status: soft and hard pull flags, a required profile and an
 * optional finance policy.
 */
package com.brivolio.brivolio.features.explore.finance.model

import com.brivolio.brivolio.features.account.models.Profile

data class CreditStatusResponse(
    val canExecuteSoftPull: Boolean,
    val hasDoneSoftPull: Boolean,
    val hasValidHardPull: Boolean,
    val financePolicy: FinancePolicy?,
    val hasProfile: Boolean,
    val profile: Profile,
    val hasValidSoftPull: Boolean
)
