/*
 * Implements the loan repository by forwarding each request to one of two remote call interfaces
 * and returning the resulting Single. Most methods take a nullable vehicle id: when it is present
 * the vehicle-scoped endpoint is called, otherwise the endpoint without an id. Every result is
 * passed through the shared SchedulerProvider via `with(scheduler)`. Read methods then map the
 * response envelope down to its `data` field, while write methods return the whole response model.
 * The instance is meant to be obtained through the companion's `instance`, which keeps the first
 * instance it builds for later callers.
 */
package com.brivolio.brivolio.features.loan.service

import com.brivolio.brivolio.core.bases.ApiBaseModel
import com.brivolio.brivolio.core.extensions.sortedUncanceledSchedulesByDate
import com.brivolio.brivolio.core.extensions.with
import com.brivolio.brivolio.core.utilities.SchedulerProvider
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
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Holds no mutable state of its own, so concurrent calls on one instance only share the injected
 * call interfaces and scheduler provider.
 */
internal class LoanService(private val loanCalls: LoanCalls,
                           private val loanNonProxyCalls: LoanNonProxyCalls,
                           private val scheduler: SchedulerProvider)
    : LoanRepoInterface {


    /**
     * A null vehicleId selects the id-less endpoint, not an error; both branches unwrap `data`
     * after `with(scheduler)`.
     */
    override fun getLoanDetailsInfo(vehicleId: String?): Single<LoanApiModel> {
        return if (vehicleId != null)
            loanCalls.getLoanDetailsInfoByVehicleId(vehicleId)
                    .with(scheduler)
                    .map { it.data }
        else
            loanCalls.getLoanDetailsInfo()
                    .with(scheduler).map { it.data }
    }

    override fun getPaymentMethods(vehicleId: String?): Single<List<PaymentMethodModel>> {
        return if (vehicleId != null)
            // Sorting happens before filtering, and filter keeps order, so the list stays
            // ascending by added date: for dates 3, 1, 2 with the date-2 entry not saved for
            // reuse, the result is [1, 3].
            loanCalls.getPaymentMethodsByVehicleId(vehicleId)
                    .with(scheduler)
                    .map { paymentMethodModel ->
                        paymentMethodModel.data
                                .sortedBy { it.paymentMethodAddedDate }
                                .filter { it.isSaveForReuse }
                    }
        else
            loanCalls.getPaymentMethods()
                    .with(scheduler)
                    .map {
                        // The inner `it` shadows the response `it`, so the lambdas work on each
                        // payment method rather than on the envelope.
                        it.data
                                .sortedBy { it.paymentMethodAddedDate }
                                .filter { it.isSaveForReuse }
                    }
    }

    /**
     * Cancelled entries are dropped and the rest sorted by nextPaymentDate.phxDateTime, earliest
     * first.
     */
    override fun getUncancelledWithdrawSchedulesSortedByDate(vehicleId: String?): Single<List<PaymentWithdrawScheduleModel>> {
        return if (vehicleId != null)
            // Both branches post-process identically through `sortedUncanceledSchedulesByDate` on
            // the unwrapped list.
            loanCalls.getClosestPaymentWithdrawScheduleByVehicleId(vehicleId)
                    .with(scheduler)
                    .map {
                        it.data
                                .sortedUncanceledSchedulesByDate()
                    }
        else
            loanCalls.getClosestPaymentWithdrawSchedule()
                    .with(scheduler)
                    .map {
                        it.data
                                .sortedUncanceledSchedulesByDate()
                    }
    }

    /**
     * Manual eligibility always goes through `loanCalls`, for either branch.
     */
    override fun getManualEligibility(vehicleId: String?): Single<EligibilityModel> {
        return if (vehicleId != null)
            loanCalls.getManualEligibilityByVehicleId(vehicleId)
                    .with(scheduler)
                    .map { response ->
                        response.data
                    }
        else
            loanCalls.getManualEligibility()
                    .with(scheduler)
                    .map { response ->
                        response.data
                    }
    }

    override fun getAutopayEligibilityModel(vehicleId: String?): Single<EligibilityModel> {
        return if (vehicleId != null)
            // The vehicle-scoped autopay check goes through `loanNonProxyCalls`, while the id-less
            // check uses `loanCalls`, so the two branches reach different call interfaces.
            loanNonProxyCalls.getAutopayEligibilityByVehicleId(vehicleId)
                    .with(scheduler)
                    .map { response ->
                        response.data
                    }
        else
            loanCalls.getAutopayEligibility()
                    .with(scheduler)
                    .map { response ->
                        response.data
                    }
    }

    /**
     * Picks one of four endpoints from two independent checks: whether a vehicle id is given and
     * whether the request carries a new payment method.
     */
    override fun createPayment(request: CreatePaymentRequestModel, vehicleId: String?): Single<PaymentWithdrawScheduleResponseModel> {
        return if (vehicleId != null)
                if (request.insertPaymentMethod != null) {
                    // With a new payment method the whole request is sent, so the method and the
                    // schedule travel together.
                    loanCalls.createPaymentWithNewPaymentMethodByVehicleId(vehicleId, request)
                            .with(scheduler)
                } else {
                    // With an existing payment method only `insertPaymentWithdrawSchedule` is sent
                    // and the rest of the request is not passed on.
                    loanCalls.createPaymentWithExistingPaymentMethodByVehicleId(vehicleId, request.insertPaymentWithdrawSchedule)
                            .with(scheduler)
                }
            else
                if (request.insertPaymentMethod != null) {
                    loanCalls.createPaymentWithNewPaymentMethod(request)
                            .with(scheduler)
                } else {
                    loanCalls.createPaymentWithExistingPaymentMethod(request.insertPaymentWithdrawSchedule)
                            .with(scheduler)
                }
    }

    /**
     * Returns the full response model without unwrapping `data`.
     */
    override fun createNewPaymentMethod(request: NewPaymentMethodModel, vehicleId: String?): Single<CreateNewPaymentMethodResponseModel> {
        return if (vehicleId != null)
            loanCalls.createNewPaymentMethodByVehicleId(vehicleId, request)
                    .with(scheduler)
        else
            loanCalls.createNewPaymentMethod(request)
                    .with(scheduler)
    }

    /**
     * There is no id-less variant here: the vehicle id and body are read from the request object
     * and sent through `loanNonProxyCalls`.
     */
    override fun setupAutoPayByVehicleId(request: SetupAutoPayRequestWithVehicleId): Single<ApiBaseModel> {
        return loanNonProxyCalls.setupAutoPayByVehicleId(request.vehicleId, request.requestBody)
                .with(scheduler)
    }

    /**
     * Mirrors setup: same non-proxy interface, with the vehicle id and body taken from the
     * request.
     */
    override fun cancelAutoPayByVehicleId(request: CancelPaymentRequestByVehicleId): Single<ApiBaseModel> {
        return loanNonProxyCalls.cancelAutoPayByVehicleId(request.vehicleId, request.requestBody)
                .with(scheduler)
    }

    /**
     * The cancel request is passed unchanged to either endpoint.
     */
    override fun cancelPaymentWithdrawSchedule(request: CancelPaymentWithdrawScheduleRequestModel, vehicleId: String?): Single<PaymentWithdrawScheduleResponseModel> {
        return if (vehicleId != null)
            loanCalls.cancelPaymentWithdrawScheduleByVehicleId(vehicleId, request)
                    .with(scheduler)
        else
            loanCalls.cancelPaymentWithdrawSchedule(request)
                    .with(scheduler)
    }

    /**
     * The payment method id alone identifies the target, so no vehicle-scoped branch exists.
     */
    override fun deletePaymentMethod(paymentmethodid: Int): Single<DeletePaymentMethodModel> {
        return loanCalls.deletePaymentMethod(paymentmethodid)
                .with(scheduler)
    }

    /**
     * The history model is returned whole rather than unwrapped.
     */
    override fun getTransactionHistory(vehicleId: String?): Single<PaymentHistoryModel> {
        return if (vehicleId != null)
            loanCalls.getTransactionHistoryByVehicleId(vehicleId)
                    .with(scheduler)
        else
            loanCalls.getTransactionHistory()
                    .with(scheduler)
    }

    companion object {

        /**
         * Flips to true on the first `instance` call and never resets.
         */
        private val initialized = AtomicBoolean()
        private lateinit var singleton: LoanService

        fun instance(loanCalls: LoanCalls,
                     loanNonProxyCalls: LoanNonProxyCalls,
                     scheduler: SchedulerProvider): LoanService {
            // `getAndSet` returns the previous value, so only the first caller sees false and
            // constructs the instance; every later call skips construction and ignores the
            // arguments it was given.
            if (!initialized.getAndSet(true)) {
                singleton = LoanService(loanCalls, loanNonProxyCalls, scheduler)
            }
            // Returns the instance built on the first call, even if later callers passed different
            // dependencies.
            return singleton
        }
    }
}
