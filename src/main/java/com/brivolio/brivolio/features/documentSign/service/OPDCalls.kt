/*
 * Retrofit builds these calls, and OPDService wraps each one with the shared scheduler. No call
 * names a user or an order, because the server takes the placed order from the signed-in session.
 * PlaidCalls differs here, since its paths carry the user and purchase ids. cancelOrder reuses the
 * empty CancelPurchaseRequestModel body that the acquisition cancel sends, but posts it to the
 * order-placed path.
 */
package com.brivolio.brivolio.features.documentSign.service

import com.brivolio.brivolio.features.documentSign.model.requestModels.CancelPurchaseRequestModel
import com.brivolio.brivolio.features.documentSign.model.responseModels.InsuranceReferralModel
import com.brivolio.brivolio.features.mycars.deliveryStatus.model.LinkPlaidRequest
import com.brivolio.brivolio.features.mycars.deliveryStatus.model.LinkPlaidResponse
import com.brivolio.brivolio.features.mycars.deliveryStatus.model.OPDResponseModel

import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * The order-placed details (OPD) of the signed-in user's placed order.
 */
interface OPDCalls {
    @GET("mobile/mycars/api/v1/orderplaced/details")
    fun getOPD(): Single<OPDResponseModel>

    /**
     * The referral as first fetched. getInsuranceReferralWithUrl asks again by referralId when the
     * quote page's URL is needed.
     */
    @GET("mobile/mycars/api/v1/orderplaced/insurance-referral")
    fun getInsuranceReferral(): Single<InsuranceReferralModel>

    /**
     * The referral again, with the quote page's URL made for it.
     */
    @GET("mobile/mycars/api/v1/orderplaced/insurance-referral/{referralId}")
    fun getInsuranceReferralWithUrl(@Path("referralId") referralId: String): Single<InsuranceReferralModel>

    /**
     * Links the bank account chosen in Plaid Link to the order, to verify the down payment funds.
     */
    @POST("mobile/mycars/api/v1/orderplaced/funds-verification/link")
    fun linkInstitution(@Body request: LinkPlaidRequest): Single<LinkPlaidResponse>

    /**
     * Cancels the placed order that getOPD shows.
     */
    @POST("mobile/mycars/api/v1/orderplaced/cancel")
    fun cancelOrder(@Body request: CancelPurchaseRequestModel): Single<String>
}
