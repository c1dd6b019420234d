/*
 * Defines the loan repository contract as RxJava Singles of app models, some different from the
 * raw Retrofit responses: LoanApiModel instead of LoanDetailsModel, and plain lists instead of the
 * schedules and payment-methods wrappers, so an implementation has to map them. Most methods take
 * an optional vehicleId. Kotlin forbids overriding functions from redeclaring default values, so
 * every implementation inherits null as that default, and callers that omit the argument pass
 * null.
 */
package com.brivolio.brivolio.features.loan.service

import com.brivolio.brivolio.core.bases.ApiBaseModel
import com.brivolio.brivolio.features.loan.model.requestModels.CancelPaymentRequestByVehicleId
import com.brivolio.brivolio.features.loan.model.requestModels.CancelPaymentWithdrawScheduleRequestModel
import com.brivolio.brivolio.features.loan.model.requestModels.CreatePaymentRequestModel
import com.brivolio.brivolio.features.loan.model.requestModels.SetupAutoPayRequestWithVehicleId
import com.brivolio.brivolio.features.loan.model.responseModels.CreateNewPaymentMethodResponseModel
import com.brivolio.brivolio.features.loan.model.responseModels.DeletePaymentMethodModel
import com.brivolio.brivolio.features.loan.model.responseModels.EligibilityModel
import com.brivolio.brivolio.features.loan.model.responseModels.LoanApiModel
import com.brivolio.brivolio.features.loan.model.responseModels.NewPaymentMethodModel
import com.brivolio.brivolio.features.loan.model.responseModels.PaymentHistoryModel
import com.brivolio.brivolio.features.loan.model.responseModels.PaymentMethodModel
import com.brivolio.brivolio.features.loan.model.responseModels.PaymentWithdrawScheduleModel
import com.brivolio.brivolio.features.loan.model.responseModels.PaymentWithdrawScheduleResponseModel

import io.reactivex.Single

interface LoanRepoInterface {
    fun getLoanDetailsInfo(vehicleId: String? = null): Single<LoanApiModel>
    fun getManualEligibility(vehicleId: String? = null): Single<EligibilityModel>
    /**
     * The return type fixes only a plain list. Leaving out cancelled schedules and ordering by
     * date are left to the implementation, and an empty list is a valid result.
     */
    fun getUncancelledWithdrawSchedulesSortedByDate(vehicleId: String? = null): Single<List<PaymentWithdrawScheduleModel>>
    fun getTransactionHistory(vehicleId: String? = null): Single<PaymentHistoryModel>
    fun getAutopayEligibilityModel(vehicleId: String? = null): Single<EligibilityModel>
    fun getPaymentMethods(vehicleId: String? = null): Single<List<PaymentMethodModel>>
    fun createPayment(request: CreatePaymentRequestModel, vehicleId: String? = null): Single<PaymentWithdrawScheduleResponseModel>
    fun createNewPaymentMethod(request: NewPaymentMethodModel, vehicleId: String? = null): Single<CreateNewPaymentMethodResponseModel>
    /**
     * This is the only operation with no vehicleId parameter, matching the single DELETE route in
     * LoanCalls.
     */
    fun deletePaymentMethod(paymentmethodid: Int): Single<DeletePaymentMethodModel>
    fun cancelPaymentWithdrawSchedule(request: CancelPaymentWithdrawScheduleRequestModel, vehicleId: String? = null): Single<PaymentWithdrawScheduleResponseModel>

    /**
     * The autopay calls take no separate vehicleId argument, whereas LoanNonProxyCalls needs one
     * as a path value beside a SetupAutoPayRequest or CancelPaymentRequest body, so the
     * implementation has to supply that path value itself.
     */
    fun setupAutoPayByVehicleId(request: SetupAutoPayRequestWithVehicleId): Single<ApiBaseModel>
    fun cancelAutoPayByVehicleId(request: CancelPaymentRequestByVehicleId): Single<ApiBaseModel>
}
