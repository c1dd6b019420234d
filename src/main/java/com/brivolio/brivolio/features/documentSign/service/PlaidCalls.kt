/*
 * Retrofit builds these calls and PlaidService wraps them. Both answer with ApiBaseModel, and the
 * ids travel as path segments, not in the body.
 */
package com.brivolio.brivolio.features.documentSign.service

import com.brivolio.brivolio.core.bases.ApiBaseModel
import com.brivolio.brivolio.features.mycars.deliveryStatus.model.LinkPlaidRequest

import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * Plaid calls of one user: the institution a Plaid Link public token names is linked to a
 * purchase, then the accounts of the linked institutions are linked to the user.
 */
interface PlaidCalls {
    @POST("mobile/consumer/api/v1/plaid/userId/{userId}/purchaseId/{purchaseId}/institution")
    fun linkInstitution(
        @Path("userId") userId: String,
        @Path("purchaseId") purchaseId: String,
        @Body request: LinkPlaidRequest
    ): Single<ApiBaseModel>

    /**
     * Carries no body; the server works from the institutions that linkInstitution already linked
     * for this user.
     */
    @POST("mobile/consumer/api/v1/plaid/userId/{userId}/accounts")
    fun linkAccounts(@Path("userId") userId: String): Single<ApiBaseModel>
}
