/*
 * Declares the Retrofit endpoints for the soft credit pull flow: a GET that reads the credit
 * status of the "self" applicant, and a POST that sends a Profile as the request body to create a
 * soft credit pull. Each call returns an RxJava Single that emits one parsed response or an error.
 */
package com.brivolio.brivolio.features.explore.finance.service

import com.brivolio.brivolio.features.account.models.Profile
import com.brivolio.brivolio.features.explore.finance.model.CreditStatusResponse
import com.brivolio.brivolio.features.explore.finance.model.SoftPullCreditResponse

import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface FinanceCalls {
    /**
     * Get credit status
     */
    @GET("softpull/api/v1/applicants/self/credit-status")
    fun getCreditStatus(): Single<CreditStatusResponse>

    /**
     * Perform soft pull
     */
    @POST("softpull/api/v1/applicants/self/soft-credit-pulls")
    fun getSoftPullCredit(@Body requestBody: Profile): Single<SoftPullCreditResponse>

}
