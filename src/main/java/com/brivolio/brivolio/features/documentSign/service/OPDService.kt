/*
 * Each method forwards to exactly one Retrofit call and applies the shared SchedulerProvider
 * through the with extension. This keeps the two call interfaces hidden behind OPDInterface.
 */
package com.brivolio.brivolio.features.documentSign.service

import com.brivolio.brivolio.core.extensions.with
import com.brivolio.brivolio.core.utilities.SchedulerProvider
import com.brivolio.brivolio.features.documentSign.model.requestModels.CancelPurchaseRequestModel
import com.brivolio.brivolio.features.documentSign.model.requestModels.RollbackRequestModel
import com.brivolio.brivolio.features.documentSign.model.responseModels.InsuranceReferralModel
import com.brivolio.brivolio.features.mycars.deliveryStatus.model.LinkPlaidRequest
import com.brivolio.brivolio.features.mycars.deliveryStatus.model.LinkPlaidResponse
import com.brivolio.brivolio.features.mycars.deliveryStatus.model.OPDResponseModel

import io.reactivex.Single

/**
 * Order-placed details and the placed order's cancel through the OPD calls; the purchase in
 * progress's cancel, and rollback, through the purchase process (acquisition) calls.
 */
class OPDService(
    private val opdCalls: OPDCalls,
    private val acquisitionCalls: AcquisitionCalls,
    private val scheduler: SchedulerProvider
) : OPDInterface {

    override fun getOPD(): Single<OPDResponseModel> = opdCalls.getOPD().with(scheduler)

    /**
     * The purchase in progress is cancelled through acquisitionCalls; moving this to opdCalls
     * would hit the placed-order path instead.
     */
    override fun cancelPurchase(request: CancelPurchaseRequestModel): Single<String> =
        acquisitionCalls.cancelPurchase(request).with(scheduler)

    /**
     * Same body type as cancelPurchase, but the order-placed path cancels the order that getOPD
     * shows.
     */
    override fun cancelOrder(request: CancelPurchaseRequestModel): Single<String> =
        opdCalls.cancelOrder(request).with(scheduler)

    /**
     * Rollback goes through the acquisition calls even though it acts on a placed order.
     */
    override fun rollbackPurchase(request: RollbackRequestModel): Single<String> =
        acquisitionCalls.rollbackPurchase(request).with(scheduler)

    override fun getInsuranceReferral(): Single<InsuranceReferralModel> =
        opdCalls.getInsuranceReferral().with(scheduler)

    override fun getInsuranceReferralWithUrl(referralId: String): Single<InsuranceReferralModel> =
        opdCalls.getInsuranceReferralWithUrl(referralId).with(scheduler)

    /**
     * Links the bank account to the placed order. PlaidService.linkInstitution is a separate route
     * that names the user and purchase ids.
     */
    override fun linkInstitution(request: LinkPlaidRequest): Single<LinkPlaidResponse> =
        opdCalls.linkInstitution(request).with(scheduler)
}
