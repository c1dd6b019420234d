/*
 * Implements FinanceInterface by forwarding each call to the Retrofit FinanceCalls unchanged. It
 * then passes the returned Single through the core with extension along with the injected
 * SchedulerProvider, so callers get the Single in the form that extension sets up.
 */
package com.brivolio.brivolio.features.explore.finance.service

import com.brivolio.brivolio.core.extensions.with
import com.brivolio.brivolio.core.utilities.SchedulerProvider
import com.brivolio.brivolio.features.account.models.Profile
import com.brivolio.brivolio.features.explore.finance.model.CreditStatusResponse
import com.brivolio.brivolio.features.explore.finance.model.SoftPullCreditResponse

import io.reactivex.Single

class FinanceService(
    private val financeCalls: FinanceCalls,
    private val scheduler: SchedulerProvider
) : FinanceInterface {

    override fun getCreditStatus(): Single<CreditStatusResponse> {
        return financeCalls
            .getCreditStatus()
            .with(scheduler)
    }

    /**
     * The Profile goes through untouched and becomes the POST body declared in FinanceCalls.
     */
    override fun getSoftPullCredit(profile: Profile): Single<SoftPullCreditResponse> {
        return financeCalls
            .getSoftPullCredit(profile)
            .with(scheduler)
    }
}
