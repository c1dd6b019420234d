/*
 * Contract for the cached credit status and financing profile, plus formatted income and loan term
 * strings and a finance policy check.
 */
package com.brivolio.brivolio.core.cache

import com.brivolio.brivolio.features.account.models.Profile
import com.brivolio.brivolio.features.explore.finance.model.CreditStatusResponse

/**
 * The user's pre-qualification: credit status and financing profile.
 */
interface CreditStatusInterface {
    fun getCreditStatus(): CreditStatusResponse?
    fun setCreditStatus(value: CreditStatusResponse?)
    fun getFormattedIncomeString(): String
    fun getLoanTermString(): String
    fun hasFinancePolicy(): Boolean
    fun getProfile(): Profile?
    fun setProfile(value: Profile?)
}
