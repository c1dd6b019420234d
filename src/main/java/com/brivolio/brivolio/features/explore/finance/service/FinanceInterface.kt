/*
 * Mirrors the two FinanceCalls operations without Retrofit annotations, so callers depend on this
 * contract rather than on the HTTP declarations; FinanceService implements it by delegating to
 * FinanceCalls.
 */
package com.brivolio.brivolio.features.explore.finance.service

import com.brivolio.brivolio.features.account.models.Profile
import com.brivolio.brivolio.features.explore.finance.model.CreditStatusResponse
import com.brivolio.brivolio.features.explore.finance.model.SoftPullCreditResponse

import io.reactivex.Single

interface FinanceInterface {
    /**
     * Get credit status
     */
    fun getCreditStatus(): Single<CreditStatusResponse>

    /**
     * Perform soft pull
     */
    fun getSoftPullCredit(
        profile: Profile
    ): Single<SoftPullCreditResponse>
}
