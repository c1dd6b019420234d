/*
 * Declares the Retrofit endpoints for loan servicing: loan details, one-time and recurring payment
 * eligibility, withdraw schedules, payment history and saved payment methods. Each returns an
 * RxJava Single that emits one parsed response or an error. Most operations come in pairs: an
 * older call with no vehicle in the path, and a v2 call that adds a vehicleId segment. The
 * interface holds no state and needs no call order.
 */
package com.brivolio.brivolio.features.loan.service

import com.brivolio.brivolio.features.loan.model.requestModels.CancelPaymentWithdrawScheduleRequestModel
import com.brivolio.brivolio.features.loan.model.requestModels.CreatePaymentRequestModel
import com.brivolio.brivolio.features.loan.model.requestModels.InsertPaymentWithdrawScheduleRequestModel
import com.brivolio.brivolio.features.loan.model.responseModels.CreateNewPaymentMethodResponseModel
import com.brivolio.brivolio.features.loan.model.responseModels.DeletePaymentMethodModel
import com.brivolio.brivolio.features.loan.model.responseModels.EligibilityResponseModel
import com.brivolio.brivolio.features.loan.model.responseModels.LoanDetailsModel
import com.brivolio.brivolio.features.loan.model.responseModels.NewPaymentMethodModel
import com.brivolio.brivolio.features.loan.model.responseModels.PaymentHistoryModel
import com.brivolio.brivolio.features.loan.model.responseModels.PaymentMethodsModel
import com.brivolio.brivolio.features.loan.model.responseModels.PaymentWithdrawScheduleResponseModel
import com.brivolio.brivolio.features.loan.model.responseModels.PaymentWithdrawSchedulesModel

import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * Retrofit resolves paths without a leading slash against the base URL's own path, so with a base
 * path of /gateway/ the first call reaches /gateway/loanservicing/api/loans.
 */
interface LoanCalls {
    @GET("loanservicing/api/loans")
    fun getLoanDetailsInfo(): Single<LoanDetailsModel>

    @GET("loanservicing/api/v2/loans/vehicleId/{vehicleId}")
    fun getLoanDetailsInfoByVehicleId(@Path("vehicleId") vehicleId: String): Single<LoanDetailsModel>

    /**
     * Lookup by account number has only this unversioned form, with no v2 route beside it.
     */
    @GET("loanservicing/api/loans/accountNumber/{accountNumber}")
    fun getLoanDetailsInfoByAccountNumber(@Path("accountNumber") accountNumber: String): Single<LoanDetailsModel>

    @GET("loanservicing/api/paymentseligibility/onetimeach")
    fun getManualEligibility(): Single<EligibilityResponseModel>

    @GET("loanservicing/api/v2/paymentseligibility/onetimeach/vehicleId/{vehicleId}")
    fun getManualEligibilityByVehicleId(@Path("vehicleId") vehicleId: String): Single<EligibilityResponseModel>

    @GET("loanservicing/api/payments/paymentwithdrawschedules")
    fun getClosestPaymentWithdrawSchedule(): Single<PaymentWithdrawSchedulesModel>

    @GET("loanservicing/api/v2/payments/paymentwithdrawschedules/vehicleId/{vehicleId}")
    fun getClosestPaymentWithdrawScheduleByVehicleId(@Path("vehicleId") vehicleId: String): Single<PaymentWithdrawSchedulesModel>

    /**
     * The leading slash makes Retrofit drop the base URL's path, so with a base path of /gateway/
     * this request goes to /mobile/consumer/api/v1/paymenthistory on the same host, unlike the
     * loanservicing calls.
     */
    @GET("/mobile/consumer/api/v1/paymenthistory")
    fun getTransactionHistory(): Single<PaymentHistoryModel>

    @GET("/mobile/consumer/api/v2/paymenthistory/vehicleId/{vehicleId}")
    fun getTransactionHistoryByVehicleId(@Path("vehicleId") vehicleId: String): Single<PaymentHistoryModel>

    /**
     * The vehicle-scoped form of this check lives in LoanNonProxyCalls as a v1 mobile route, not
     * as a v2 loanservicing route here.
     */
    @GET("loanservicing/api/paymentseligibility/recurringach")
    fun getAutopayEligibility(): Single<EligibilityResponseModel>

    @GET("loanservicing/api/payments/paymentmethods")
    fun getPaymentMethods(): Single<PaymentMethodsModel>

    @GET("loanservicing/api/v2/payments/paymentmethods/vehicleId/{vehicleId}")
    fun getPaymentMethodsByVehicleId(@Path("vehicleId") vehicleId: String): Single<PaymentMethodsModel>

    /**
     * Paying with a saved method sends an InsertPaymentWithdrawScheduleRequestModel, while the
     * new-method calls below send a CreatePaymentRequestModel; both return the same schedule
     * response type.
     */
    @POST("loanservicing/api/payments/insertpaymentwithexistingpaymentmethod")
    fun  createPaymentWithExistingPaymentMethod(@Body requestBody: InsertPaymentWithdrawScheduleRequestModel): Single<PaymentWithdrawScheduleResponseModel>

    @POST("loanservicing/api/v2/payments/insertpaymentwithexistingpaymentmethod/vehicleId/{vehicleId}")
    fun  createPaymentWithExistingPaymentMethodByVehicleId(@Path("vehicleId") vehicleId: String, @Body requestBody: InsertPaymentWithdrawScheduleRequestModel): Single<PaymentWithdrawScheduleResponseModel>


    @POST("loanservicing/api/payments/insertpaymentwithnewpaymentmethod")
    fun createPaymentWithNewPaymentMethod(@Body requestBody: CreatePaymentRequestModel ): Single<PaymentWithdrawScheduleResponseModel>

    @POST("loanservicing/api/v2/payments/insertpaymentwithnewpaymentmethod/vehicleId/{vehicleId}")
    fun createPaymentWithNewPaymentMethodByVehicleId(@Path("vehicleId") vehicleId: String, @Body requestBody: CreatePaymentRequestModel ): Single<PaymentWithdrawScheduleResponseModel>

    @POST("loanservicing/api/payments/insertpaymentmethod")
    fun createNewPaymentMethod(@Body requestBody: NewPaymentMethodModel ): Single<CreateNewPaymentMethodResponseModel>

    @POST("loanservicing/api/v2/payments/insertpaymentmethod/vehicleId/{vehicleId}")
    fun createNewPaymentMethodByVehicleId(@Path("vehicleId") vehicleId: String, @Body requestBody: NewPaymentMethodModel ): Single<CreateNewPaymentMethodResponseModel>

    /**
     * The Int id is written in decimal into the path, so id 42 becomes .../deletepaymentmethod/42;
     * no body is sent and no vehicle-scoped variant exists.
     */
    @DELETE("loanservicing/api/payments/deletepaymentmethod/{paymentmethodid}")
    fun deletePaymentMethod(@Path("paymentmethodid") paymentmethodid: Int): Single<DeletePaymentMethodModel>

    /**
     * Cancellation is a PATCH carrying the request model as its body, rather than a DELETE on an
     * id.
     */
    @PATCH("loanservicing/api/payments/cancelpaymentwithdrawschedule")
    fun cancelPaymentWithdrawSchedule(@Body requestBody: CancelPaymentWithdrawScheduleRequestModel): Single<PaymentWithdrawScheduleResponseModel>

    @PATCH("loanservicing/api/v2/payments/cancelpaymentwithdrawschedule/vehicleId/{vehicleId}")
    fun cancelPaymentWithdrawScheduleByVehicleId(@Path("vehicleId") vehicleId: String, @Body requestBody: CancelPaymentWithdrawScheduleRequestModel): Single<PaymentWithdrawScheduleResponseModel>

}
