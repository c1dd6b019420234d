/*
 * Declares the order and purchase operations that OPDService implements. It routes each one to
 * OPDCalls or AcquisitionCalls, so callers see one interface for both.
 */
package com.brivolio.brivolio.features.documentSign.service

import com.brivolio.brivolio.features.documentSign.model.requestModels.CancelPurchaseRequestModel
import com.brivolio.brivolio.features.documentSign.model.requestModels.RollbackRequestModel
import com.brivolio.brivolio.features.documentSign.model.responseModels.InsuranceReferralModel
import com.brivolio.brivolio.features.mycars.deliveryStatus.model.LinkPlaidRequest
import com.brivolio.brivolio.features.mycars.deliveryStatus.model.LinkPlaidResponse
import com.brivolio.brivolio.features.mycars.deliveryStatus.model.OPDResponseModel

import io.reactivex.Single

interface OPDInterface {
    fun getOPD(): Single<OPDResponseModel>

    /**
     * For the purchase still in progress; cancelOrder below is for an order already placed, though
     * both send the same empty body.
     */
    fun cancelPurchase(request: CancelPurchaseRequestModel): Single<String>

    fun cancelOrder(request: CancelPurchaseRequestModel): Single<String>

    fun rollbackPurchase(request: RollbackRequestModel): Single<String>

    fun getInsuranceReferral(): Single<InsuranceReferralModel>

    fun getInsuranceReferralWithUrl(referralId: String): Single<InsuranceReferralModel>

    fun linkInstitution(request: LinkPlaidRequest): Single<LinkPlaidResponse>
}
