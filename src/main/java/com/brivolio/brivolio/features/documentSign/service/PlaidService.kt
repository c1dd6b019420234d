/*
 * Forwards each call to PlaidCalls with the shared scheduler applied.
 */
package com.brivolio.brivolio.features.documentSign.service

import com.brivolio.brivolio.core.bases.ApiBaseModel
import com.brivolio.brivolio.core.extensions.with
import com.brivolio.brivolio.core.utilities.SchedulerProvider
import com.brivolio.brivolio.features.mycars.deliveryStatus.model.LinkPlaidRequest

import io.reactivex.Single

/**
 * Holds no state between calls.
 */
class PlaidService(
    private val plaidCalls: PlaidCalls,
    private val scheduler: SchedulerProvider
) : PlaidRepoInterface {

    /**
     * Builds the body from publicToken alone; userId and purchaseId go into the path.
     */
    override fun linkInstitution(userId: String, purchaseId: String, publicToken: String): Single<ApiBaseModel> =
        plaidCalls.linkInstitution(userId, purchaseId, LinkPlaidRequest(publicToken = publicToken)).with(scheduler)

    override fun linkAccounts(userId: String): Single<ApiBaseModel> =
        plaidCalls.linkAccounts(userId).with(scheduler)
}
