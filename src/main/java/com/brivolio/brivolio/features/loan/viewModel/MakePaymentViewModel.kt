/*
 * Backs the loan payment screens by calling the loan repository with the current vehicle id: it
 * fetches payment methods and eligibility, submits one-off or autopay payments, and cancels
 * scheduled withdrawals. Each request is an Rx Single that marks its LiveData as loading when
 * subscribed, posts a ResourceHolder success or error, and is added to the shared disposablesBag.
 * The LiveData fields are state shared between methods. submitPayment and cancelWithdrawSchedule
 * read the latest existingPaymentMethod value, so a payment-method fetch should finish before
 * either is called. The instance registers as a logout observer when constructed and unregisters
 * in onCleared.
 */
package com.brivolio.brivolio.features.loan.viewModel

import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.brivolio.brivolio.core.bases.SingleLiveEvent
import com.brivolio.brivolio.core.bases.ViewModelBase
import com.brivolio.brivolio.core.cache.CurrentChosenVehicleInterface
import com.brivolio.brivolio.core.cache.TimeTrackerInterface
import com.brivolio.brivolio.core.dataHolder.ResourceHolder
import com.brivolio.brivolio.core.dataHolder.ResourceListHolder
import com.brivolio.brivolio.core.extensions.addToDisposableBag
import com.brivolio.brivolio.core.extensions.httpErrorCode
import com.brivolio.brivolio.core.extensions.httpMessage
import com.brivolio.brivolio.core.extensions.setListLoading
import com.brivolio.brivolio.core.extensions.setLoading
import com.brivolio.brivolio.core.interfaces.LogoutCleanableInterface
import com.brivolio.brivolio.core.interfaces.LogoutObserversInterface
import com.brivolio.brivolio.core.utilities.PhxDate
import com.brivolio.brivolio.features.loan.model.requestModels.CancelPaymentRequest
import com.brivolio.brivolio.features.loan.model.requestModels.CancelPaymentRequestByVehicleId
import com.brivolio.brivolio.features.loan.model.requestModels.CancelPaymentWithdrawScheduleRequestModel
import com.brivolio.brivolio.features.loan.model.requestModels.CreatePaymentRequestModel
import com.brivolio.brivolio.features.loan.model.requestModels.InsertPaymentWithdrawScheduleRequestModel
import com.brivolio.brivolio.features.loan.model.requestModels.SetupAutoPayRequest
import com.brivolio.brivolio.features.loan.model.requestModels.SetupAutoPayRequestWithVehicleId
import com.brivolio.brivolio.features.loan.model.responseModels.EligibleRecurringWithdrawals
import com.brivolio.brivolio.features.loan.model.responseModels.PaymentMethodModel
import com.brivolio.brivolio.features.loan.model.responseModels.PaymentOffsetType
import com.brivolio.brivolio.features.loan.model.responseModels.PaymentWithdrawScheduleModel
import com.brivolio.brivolio.features.loan.service.LoanRepoInterface

import io.reactivex.Single
import io.reactivex.functions.BiFunction

import java.util.Date
import java.util.NoSuchElementException

/**
 * Implements LogoutCleanableInterface so logout can reset its LiveData. The loans repository is
 * public, while the vehicle cache, the payment tracker and the logout observer registry stay
 * private.
 */
class MakePaymentViewModel(
    val loansRepo: LoanRepoInterface,
    private val currentCarProvider: CurrentChosenVehicleInterface,
    private val paymentSubmitTracker: TimeTrackerInterface,
    private val logoutObservers: LogoutObserversInterface) : ViewModelBase(), LogoutCleanableInterface {

    /**
     * The simple class name, used as the tag for every Log.w call below and returned by getTAG.
     */
    private val TAG = javaClass.simpleName

    override fun getTAG() = TAG

    /**
     * Holds the last element of the payment-method list. getMostRecentPaymentMethods,
     * mostRecentPaymentMethodSingle and getAutopayEligibility write it. submitPayment,
     * cancelWithdrawSchedule and isPaymentMethodExist read its current value.
     */
    var existingPaymentMethod = MutableLiveData<ResourceHolder<PaymentMethodModel>>()
        private set

    var isPaymentMethodRemovedSuccessfully = MutableLiveData<ResourceHolder<Boolean>>()
        private set

    /**
     * Submission and cancellation results use SingleLiveEvent. The other fields are plain
     * MutableLiveData, and the boolean query helpers further down read them back.
     */
    var isPaymentSubmittedSuccessfully = SingleLiveEvent<ResourceHolder<Boolean>>()
        private set

    var isCancelWithdrawSuccessfully = SingleLiveEvent<ResourceHolder<Boolean>>()
        private set

    /**
     * The type allows null, but a value is only posted when the eligibility model's amount is
     * non-null.
     */
    var totalAmountDue = MutableLiveData<ResourceHolder<Double?>>()
        private set

    var autopayEligibilityWithdrawals = MutableLiveData<ResourceListHolder<EligibleRecurringWithdrawals>>()
        private set

    var autoPayEligible = MutableLiveData<ResourceHolder<Boolean>>()
        private set

    var autoPayConditional = MutableLiveData<ResourceHolder<Boolean>>()
        private set

    var autoPayEnrolled = MutableLiveData<ResourceHolder<Boolean>>()
        private set

    var manualEligible = MutableLiveData<ResourceHolder<Boolean>>()
        private set

    /**
     * Registering here is paired with removeLogoutObserver in onCleared, so the registry holds
     * this instance only while it is alive.
     */
    init {
        logoutObservers.addLogoutObserver(this)
    }

    enum class AmountOption {
        TOTAL, OTHER, NEXT
    }

    /**
     * Falls back to an empty string when there is no summary, vehicle or id. Every repository call
     * below passes that empty id through unchanged.
     */
    fun currentChosenVehicleId(): String {
        return currentCarProvider.currentVehicleSummary()?.vehicle?.vehicleId ?: ""
    }

    /**
     * Replaces every LiveData with a new instance instead of clearing values. Observers still
     * attached to the old instances receive nothing further, so screens must read the properties
     * again after logout. The private setters leave this method as the only place outside
     * construction that swaps them.
     */
    override fun onLogoutCleaning() {
        existingPaymentMethod = MutableLiveData<ResourceHolder<PaymentMethodModel>>()
        isPaymentMethodRemovedSuccessfully = MutableLiveData<ResourceHolder<Boolean>>()
        isPaymentSubmittedSuccessfully = SingleLiveEvent<ResourceHolder<Boolean>>()
        isCancelWithdrawSuccessfully = SingleLiveEvent<ResourceHolder<Boolean>>()
        totalAmountDue = MutableLiveData<ResourceHolder<Double?>>()
        autopayEligibilityWithdrawals = MutableLiveData<ResourceListHolder<EligibleRecurringWithdrawals>>()
        autoPayEligible = MutableLiveData<ResourceHolder<Boolean>>()
        autoPayConditional = MutableLiveData<ResourceHolder<Boolean>>()
        autoPayEnrolled = MutableLiveData<ResourceHolder<Boolean>>()
        manualEligible = MutableLiveData<ResourceHolder<Boolean>>()
    }

    /**
     * Unregisters before delegating to the base class, which matches the registration in init.
     */
    override fun onCleared() {
        logoutObservers.removeLogoutObserver(this)
        super.onCleared()
    }

    /**
     * Posts true on success and ignores the returned model. The error text prefers httpErrorCode
     * and falls back to httpMessage. No loading state is posted first. Repeated calls return and
     * write the same LiveData.
     */
    fun deletePaymentMethod(paymentWithdrawScheduleID: Int): LiveData<ResourceHolder<Boolean>> {
        val disposable = loansRepo.deletePaymentMethod(paymentWithdrawScheduleID)
            .subscribe({ deletedPaymentMethodModel ->
                isPaymentMethodRemovedSuccessfully.postValue(ResourceHolder.success(true))
            },
                { error ->
                    val errorMessage = error.httpErrorCode ?: error.httpMessage
                    Log.w(TAG, "deletePaymentMethod: Error Message: $errorMessage")
                    isPaymentMethodRemovedSuccessfully.postValue(ResourceHolder.error(errorMessage))
                })
        disposable.addToDisposableBag(disposablesBag)
        return isPaymentMethodRemovedSuccessfully
    }

    /**
     * Picks the last element of the returned list. For example, methods [A, B, C] post success(C).
     * An empty list and a NoSuchElementException both become notFound. Any other error posts its
     * httpMessage.
     */
    fun getMostRecentPaymentMethods(): LiveData<ResourceHolder<PaymentMethodModel>> {
        val disposable = loansRepo.getPaymentMethods(currentChosenVehicleId())
            .doOnSubscribe { existingPaymentMethod.setLoading() }
            .subscribe({ paymentMethods ->
                if (paymentMethods.isEmpty()) {
                    existingPaymentMethod.postValue(ResourceHolder.notFound("No existing payment info found!"))
                } else {
                    existingPaymentMethod.postValue(ResourceHolder.success(paymentMethods.last()))
                }
            },
                { error ->
                    val errorMessage = error.httpMessage
                    Log.w(TAG, "getPaymentMethods: Error Message: $errorMessage")
                    if (error is NoSuchElementException){
                        existingPaymentMethod.postValue(ResourceHolder.notFound("No existing payment info found!"))
                    } else {
                        existingPaymentMethod.postValue(ResourceHolder.error(errorMessage))
                    }
                })
        disposable.addToDisposableBag(disposablesBag)
        return existingPaymentMethod
    }

    /**
     * Returns the Single without subscribing, so nothing runs until a caller subscribes.
     * getAutopayEligibility subscribes through its zip. Errors are posted to existingPaymentMethod
     * here and then replaced by a fallback value, so the outer chain does not see the original
     * error.
     */
    fun mostRecentPaymentMethodSingle(): Single<List<PaymentMethodModel>> {
       return loansRepo.getPaymentMethods(currentChosenVehicleId())
               .onErrorResumeNext { error ->
                   val errorMessage = error.httpMessage
                   Log.w(TAG, "getPaymentMethods: Error Message: $errorMessage")
                   if (error is NoSuchElementException){
                       // In this case the recovered empty list then reaches the zip in
                       // getAutopayEligibility, which posts notFound a second time.
                       existingPaymentMethod.postValue(ResourceHolder.notFound("No existing payment info found!"))
                       Single.just(mutableListOf<PaymentMethodModel>())
                   } else {
                       existingPaymentMethod.postValue(ResourceHolder.error(errorMessage))
                       Single.just(null)
                   }
               }
    }

    /**
     * Runs in order: autopay eligibility, then payment methods, then manual eligibility only when
     * autopay is not eligible, then posts the model's fields. All seven LiveData are marked
     * loading on subscribe. An error at any stage posts the same message to all seven.
     */
    fun getAutopayEligibility() {
        val disposable = loansRepo.getAutopayEligibilityModel(currentChosenVehicleId())
            .doOnSubscribe {
                autoPayEnrolled.setLoading()
                autoPayEligible.setLoading()
                autoPayConditional.setLoading()
                totalAmountDue.setLoading()
                autopayEligibilityWithdrawals.setListLoading()
                manualEligible.setLoading()
                existingPaymentMethod.setLoading()
            }
            .flatMap { autoPayEligibilityModel ->
                //in order to call getManualEligibility, we need to wait for autoPayEligibilityModel and paymentMethods model.
               Single.zip(
                      Single.just(autoPayEligibilityModel),
                      mostRecentPaymentMethodSingle(),
                       BiFunction { autoPayEligibilityModel, paymentMethods ->
                             if (paymentMethods.isEmpty()) {
                                    // Repeats the empty-or-last rule of
                                    // getMostRecentPaymentMethods, so both paths leave
                                    // existingPaymentMethod in the same shape.
                                    existingPaymentMethod.postValue(ResourceHolder.notFound("No existing payment info found!"))
                                } else {
                                    existingPaymentMethod.postValue(ResourceHolder.success(paymentMethods.last()))
                                }
                                // The payment list is used only for the post above. The
                                // eligibility model passes downstream unchanged.
                                autoPayEligibilityModel
                       })
            }
            .flatMap { autoPayEligibilityModel ->
                if (autoPayEligibilityModel.isEligible) { // for other payment eligibility, auto eligibility is enough to say eligible for other payments
                    // Skips the getManualEligibility request entirely in this branch.
                    manualEligible.postValue(ResourceHolder.success(true))
                    Single.just(autoPayEligibilityModel)
                } else {
                    // not eligible for autopay, so ask for the manual payment eligibility
                    Single.zip(
                            Single.just(autoPayEligibilityModel),
                            loansRepo.getManualEligibility(currentChosenVehicleId()),
                            BiFunction { autoPayEligibilityModel, manualEligibilityModel ->
                                manualEligible.postValue(ResourceHolder.success(manualEligibilityModel.isEligible))
                                // Only manualEligible takes the manual result. The autopay model
                                // still drives the final subscriber.
                                autoPayEligibilityModel
                            })
                }
            }
            .subscribe({ eligibilityModel ->
                //post the eligibilityModel to the view model
                eligibilityModel.eligibleRecurringWithdrawals?.let {
                    // Posted only when the list is non-null. Otherwise the field keeps whatever
                    // setListLoading posted.
                    autopayEligibilityWithdrawals.postValue(ResourceListHolder.success(it))
                }
                // Same rule as above: a null total leaves totalAmountDue at its loading value, and
                // getTotalDueAmount then returns the value's data or 0.0.
                eligibilityModel.totalAmountDueTodayWithPending?.let {
                    totalAmountDue.postValue(ResourceHolder.success(it))
                }
                autoPayEligible.postValue(ResourceHolder.success(eligibilityModel.isEligible))
                autoPayConditional.postValue(ResourceHolder.success(eligibilityModel.isConditional))
                autoPayEnrolled.postValue(ResourceHolder.success(eligibilityModel.isEnrolled))
            },
                { error ->
                val errorMessage = error.httpMessage
                Log.w(TAG, "getAutopayEligibility: Error Message: $errorMessage")
                // Fans one error message out to every field that was marked loading on subscribe,
                // so no field stays in loading after a failure.
                existingPaymentMethod.postValue(ResourceHolder.error(errorMessage))
                manualEligible.postValue(ResourceHolder.error(errorMessage))
                totalAmountDue.postValue(ResourceHolder.error(errorMessage))
                autopayEligibilityWithdrawals.postValue(ResourceListHolder.error(errorMessage))
                autoPayEligible.postValue(ResourceHolder.error(errorMessage))
                autoPayConditional.postValue(ResourceHolder.error(errorMessage))
                autoPayEnrolled.postValue(ResourceHolder.error(errorMessage))
            })
        disposable.addToDisposableBag(disposablesBag)
    }

    /**
     * Reads the current value synchronously. It returns false when nothing has been set or the
     * data is null. Because postValue is asynchronous, a result posted moments earlier may not
     * show yet.
     */
    fun isAutoPayEligible(): Boolean {
        return autoPayEligible.value?.data ?: false
    }

    fun isAutoPayConditional(): Boolean {
        return autoPayConditional.value?.data ?: false
    }

    fun isAutoPayEnrolled(): Boolean {
        return autoPayEnrolled.value?.data ?: false
    }

    /**
     * Performs the same repository call that getAutopayEligibility makes inline, but posts only
     * manualEligible.
     */
    private fun getManualEligibility() {
        val disposable = loansRepo.getManualEligibility(currentChosenVehicleId())
            .subscribe({ eligibilityModel ->
                //post the eligibilityModel to the view model
                manualEligible.postValue(ResourceHolder.success(eligibilityModel.isEligible))
            },
                { error ->
                val errorMessage = error.httpMessage
                Log.w(TAG, "getManualEligibility: Error Message: $errorMessage")
                manualEligible.postValue(ResourceHolder.error(errorMessage))
            })
        disposable.addToDisposableBag(disposablesBag)
    }

    /**
     * Autopay sets up a recurring withdrawal identified by the stored card's last four digits,
     * with "" when none is loaded. It sends the chosen offset type's value, which defaults to
     * DAY_OF_PAYMENT. Otherwise one non-recurring withdrawal is scheduled for
     * selectedScheduleDate. Both branches write and return the same isPaymentSubmittedSuccessfully
     * event.
     */
    fun submitPayment(
            amount: Double,
            selectedScheduleDate: Date,
            isForAutopay: Boolean,
            selectedWithdrawalType: PaymentOffsetType = PaymentOffsetType.DAY_OF_PAYMENT,
    ): LiveData<ResourceHolder<Boolean>> {
        if (isForAutopay) {
                val setupAutoPayRequest = SetupAutoPayRequest(
                    last4AccountNumber = existingPaymentMethod.value?.data?.last4OfPaymentMethod ?: "",
                    paymentOffsetType = selectedWithdrawalType.value,
                    withdrawAmount = amount
                )
                val request = SetupAutoPayRequestWithVehicleId(currentChosenVehicleId(), setupAutoPayRequest)
                val disposable = loansRepo.setupAutoPayByVehicleId(request)
                    .doOnSubscribe { isPaymentSubmittedSuccessfully.setLoading() }
                    .subscribe({ response ->
                        autoPayEnrolled.value = ResourceHolder.success(true)
                        isPaymentSubmittedSuccessfully.postValue(ResourceHolder.success(true))
                    },
                        { error ->
                            val errorMessage = error.httpMessage
                            // This branch reports only httpMessage, while the one-off branch below
                            // prefers httpErrorCode.
                            Log.w(TAG, "createPayment: Error Message: $errorMessage")
                            isPaymentSubmittedSuccessfully.postValue(ResourceHolder.error(errorMessage))
                        })
                disposable.addToDisposableBag(disposablesBag)
        } else {
            // Wraps the chosen Date in a PhxDate, which is the type the request model takes for
            // its schedule.
            val paymentSchedule = PhxDate().apply { phxDate = selectedScheduleDate }
            val insertFromCar = 1
            // insertFromCar and paymentMethodID are fixed values passed as they stand. Only the
            // withdrawal method id and the amount vary per call.
            val paymentMethodID = 5
            // Null when no payment method has been loaded, and it is passed on as null.
            val paymentWithdrawalMethodID = existingPaymentMethod.value?.data?.paymentMethodID
            val isRecurring = false
            val insertPaymentWithdrawSchedule = InsertPaymentWithdrawScheduleRequestModel(isRecurring,
                                        paymentMethodID,
                                        insertFromCar,
                                        paymentWithdrawalMethodID,
                                        paymentSchedule,
                                        amount)
            // The first constructor argument is left null. Only the insert model is filled.
            val paymentWithdrawScheduleRequestModel = CreatePaymentRequestModel(null, insertPaymentWithdrawSchedule)
            val disposable = loansRepo.createPayment(paymentWithdrawScheduleRequestModel, currentChosenVehicleId())
                .doOnSubscribe { isPaymentSubmittedSuccessfully.setLoading() }
                .subscribe({ response ->
                    isPaymentSubmittedSuccessfully.postValue(ResourceHolder.success(true))
                }
                ) { error ->
                    val errorMessage = error.httpErrorCode ?: error.httpMessage
                    Log.w(TAG, "createPayment: Error Message: $errorMessage")
                    isPaymentSubmittedSuccessfully.postValue(ResourceHolder.error(errorMessage))
                }
            disposable.addToDisposableBag(disposablesBag)
        }
        return isPaymentSubmittedSuccessfully
    }

    /**
     * Recurring schedules are cancelled as autopay by vehicle id and the stored card's last four
     * digits. Other schedules are cancelled individually by their schedule id. Both branches
     * report through isCancelWithdrawSuccessfully.
     */
    fun cancelWithdrawSchedule(withdrawSchedule: PaymentWithdrawScheduleModel): LiveData<ResourceHolder<Boolean>> {
        if(withdrawSchedule.isRecurring){
            val cancelPaymentRequestByVehicleId
            = CancelPaymentRequestByVehicleId(currentChosenVehicleId(),
                         CancelPaymentRequest(
                            existingPaymentMethod.value?.data?.last4OfPaymentMethod ?: ""
                         ))
            val disposable = loansRepo.cancelAutoPayByVehicleId(cancelPaymentRequestByVehicleId)
                .doOnSubscribe { isCancelWithdrawSuccessfully.setLoading() }
                .subscribe({
                    // Updated synchronously so isAutoPayEnrolled returns false once the cancel
                    // succeeds.
                    autoPayEnrolled.value = ResourceHolder.success(false)
                    isCancelWithdrawSuccessfully.postValue(ResourceHolder.success(true))
                }, { error ->
                    val errorMessage = error.httpMessage
                    Log.w(TAG, "cancelPaymentWithdrawSchedule: Error Message: $errorMessage")
                    isCancelWithdrawSuccessfully.postValue(ResourceHolder.error(errorMessage))
                })
            disposable.addToDisposableBag(disposablesBag)
        } else {
            // Same fixed insertFromCar value that submitPayment sends.
            val insertFromCar: Int = 1
            val paymentWithdrawScheduleID: Int = withdrawSchedule.paymentWithdrawlScheduleID
            val cancelPaymentWithdrawScheduleRequestModel = CancelPaymentWithdrawScheduleRequestModel(
                insertFromCar,
                paymentWithdrawScheduleID
            )
            val disposable = loansRepo.cancelPaymentWithdrawSchedule(
                cancelPaymentWithdrawScheduleRequestModel,
                currentChosenVehicleId()
                )
                .doOnSubscribe { isCancelWithdrawSuccessfully.setLoading() }
                .subscribe({
                    // Unlike the recurring branch, autopay enrollment is left untouched here.
                    isCancelWithdrawSuccessfully.postValue(ResourceHolder.success(true))
                }, { error ->
                    val errorMessage = error.httpMessage
                    Log.w(TAG, "cancelPaymentWithdrawSchedule: Error Message: $errorMessage")
                    isCancelWithdrawSuccessfully.postValue(ResourceHolder.error(errorMessage))
                })
            disposable.addToDisposableBag(disposablesBag)
        }
        return isCancelWithdrawSuccessfully
    }

    fun isPaymentMethodExist(): Boolean {
        // True only when the latest value carries a payment model. Loading, notFound and error
        // holders count as absent when their data is null.
        return existingPaymentMethod.value?.data != null
    }

    fun isLastPaymentAttemptWithin5Minutes(): Boolean {
        // Returns the tracker's answer unchanged.
        return paymentSubmitTracker.isLastFailedPaymentAttemptPast5Minutes()
    }

    fun getTotalDueAmount(): Double {
        // Returns 0.0 when no amount has been posted or the current holder has no data.
        return totalAmountDue.value?.data ?: 0.0
    }
}
