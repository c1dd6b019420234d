/*
 * Loads one vehicle's loan details, pending withdraw schedules and transaction history from the
 * loan repository and publishes each through a LiveData holder. Loan results and schedule results
 * both feed setNextPayEvent, which prefers the first schedule over the loan's own next payment.
 * After schedule or transaction loads, updateLoanPaymentState rebuilds a cached LoanPaymentState
 * from the current values of nextSchedule and transactionHistory. The view model registers as a
 * logout observer on creation, swaps in fresh LiveData and clears its cached fields on logout, and
 * unregisters when cleared.
 */
package com.brivolio.brivolio.features.loan.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.brivolio.brivolio.core.bases.ViewModelBase
import com.brivolio.brivolio.core.cache.CurrentChosenVehicleInterface
import com.brivolio.brivolio.core.dataHolder.ResourceHolder
import com.brivolio.brivolio.core.dataHolder.ResourceListHolder
import com.brivolio.brivolio.core.extensions.addToDisposableBag
import com.brivolio.brivolio.core.extensions.dueDateForPayment
import com.brivolio.brivolio.core.extensions.isPaidOff
import com.brivolio.brivolio.core.extensions.isSuccess
import com.brivolio.brivolio.core.extensions.isTodayInPHX
import com.brivolio.brivolio.core.extensions.nextPaymentAmount
import com.brivolio.brivolio.core.extensions.nextPaymentDate
import com.brivolio.brivolio.core.extensions.setListLoading
import com.brivolio.brivolio.core.extensions.setLoading
import com.brivolio.brivolio.core.extensions.sortedPaymentHistory
import com.brivolio.brivolio.core.interfaces.LogoutCleanableInterface
import com.brivolio.brivolio.core.interfaces.LogoutObserversInterface
import com.brivolio.brivolio.core.network.ApiResponseErrorException
import com.brivolio.brivolio.features.cms.cache.CMSAPPInfoInterface
import com.brivolio.brivolio.features.loan.model.responseModels.Loan
import com.brivolio.brivolio.features.loan.model.responseModels.LoanApiModel
import com.brivolio.brivolio.features.loan.model.responseModels.PaymentWithdrawScheduleModel
import com.brivolio.brivolio.features.loan.model.responseModels.Transaction
import com.brivolio.brivolio.features.loan.service.LoanRepoInterface

import org.joda.time.DateTime
import org.joda.time.DateTimeZone

class LoanDetailsViewModel(private val loansRepo: LoanRepoInterface,
                           private val currentCarProvider: CurrentChosenVehicleInterface,
                           private val logoutObservers: LogoutObserversInterface,
                           private val cmsInfoProvider : CMSAPPInfoInterface) : ViewModelBase(), LogoutCleanableInterface {

    /**
     * Set only by a successful getLoanDetails; read by the setNextPayEvent fallback and
     * isLoanPaidOff, and null until loaded or after logout.
     */
    private var loan : Loan? = null
    /**
     * First item of the last non-empty schedule list; cleared when that list comes back empty, but
     * kept when the schedule call fails.
     */
    private var nextPayment: PaymentWithdrawScheduleModel? = null
    /**
     * Rebuilt from scratch by every updateLoanPaymentState call; null until the first update or
     * after logout.
     */
    private var mLoanPaymentState: LoanPaymentState? = null
    private val TAG = javaClass.simpleName
    override fun getTAG(): String = TAG

    /**
     * Registration lets onLogoutCleaning run on logout; onCleared removes it again.
     */
    init {
        logoutObservers.addLogoutObserver(this)
    }

    /**
     * Falls back to an empty string when there is no summary, vehicle or id, and the repository
     * calls then receive that empty id.
     */
    fun getCurrentChosenVehicleId(): String {

        val valuePrepared = currentCarProvider.currentVehicleSummary()?.vehicle?.vehicleId
        if (valuePrepared != null) {
            return valuePrepared
        }
        return ""
    }

    private fun setCurrentChosenVehicleId(vehicleId: String) {
        // Stub; intentionally does nothing.
    }

    /**
     * The LiveData objects are replaced rather than emptied, so observers of the old instances
     * receive nothing further. Pending repository callbacks read the properties when they run, so
     * their results go into the new instances.
     */
    override fun onLogoutCleaning() {
        loanDetails = MutableLiveData()
        nextSchedule = MutableLiveData()
        nextPayEvent = MutableLiveData()
        transactionHistory = MutableLiveData()
        closestAutopayWithdrawSchedule = MutableLiveData()
        loan = null
        nextPayment = null
        mLoanPaymentState = null
    }

    override fun onCleared() {
        logoutObservers.removeLogoutObserver(this)
        super.onCleared()
    }

    fun shouldUpdateLoansInfo(): Boolean {
        return currentCarProvider.isCarSelectionChanged()
    }

    /**
     * The setters are private so that only onLogoutCleaning can swap these instances.
     */
    var loanDetails= MutableLiveData<ResourceHolder<LoanApiModel>>()
        private set
    var nextSchedule= MutableLiveData<ResourceListHolder<PaymentWithdrawScheduleModel>>()
        private set
    var nextPayEvent= MutableLiveData<NextPayEvent>()
        private set
    var transactionHistory = MutableLiveData<ResourceListHolder<Transaction>>()
        private set
    var closestAutopayWithdrawSchedule= MutableLiveData<ResourceListHolder<PaymentWithdrawScheduleModel>>()
        private set

    /**
     * An explicit id overrides the chosen vehicle. The loading state is set synchronously, and the
     * same LiveData is returned before the request completes.
     */
    fun getLoanDetails(vehicleIdOptional: String? = null): LiveData<ResourceHolder<LoanApiModel>> {
        loanDetails.setLoading()
        val vehicleId =
            if (vehicleIdOptional != null) {
                vehicleIdOptional
            } else {
                getCurrentChosenVehicleId()
            }

        addToDisposableBag(
                loansRepo.getLoanDetailsInfo(
                    vehicleId
                ).subscribe(
                        { loandtl ->

                            loandtl.loan?.let { loan ->
                                val sortedPayments = loan.sortedPaymentHistory()
                                // Each payment in sortedPaymentHistory has its dueDate overwritten
                                // in place, so observers receive the payments with their due dates
                                // already filled in.
                                sortedPayments.forEach {
                                    it.dueDate = loan.dueDateForPayment(it)
                                }
                            }

                            // The loan must be stored before setNextPayEvent runs, because that
                            // method falls back to it when there is no dated schedule.
                            this@LoanDetailsViewModel.loan = loandtl.loan
                            loanDetails.postValue(ResourceHolder.success(loandtl))
                            setNextPayEvent()
                        },
                        {
                            // A 404 becomes a notFound holder and any other failure becomes an
                            // error holder; a null message becomes an empty string.
                            if (it is ApiResponseErrorException && it.statusCode == 404) {
                                loanDetails.postValue(ResourceHolder.notFound(it.message
                                        ?: "", null))
                            } else {
                                loanDetails.postValue(ResourceHolder.error(it.message
                                        ?: "", null))
                            }
                        })
        )

        return loanDetails
    }

    /**
     * The schedules are returned through nextSchedule, while closestAutopayWithdrawSchedule also
     * receives the recurring subset. Only the latter is marked loading on subscribe.
     */
    fun getPendingWithdrawSchedules(): LiveData<ResourceListHolder<PaymentWithdrawScheduleModel>> {
        addToDisposableBag(
                loansRepo.getUncancelledWithdrawSchedulesSortedByDate(getCurrentChosenVehicleId())
                    .doOnSubscribe {
                        closestAutopayWithdrawSchedule.setListLoading()
                    }.subscribe(
                        {
                            if (it.isNotEmpty()) {
                                // The first item of the list is taken as the upcoming withdrawal.
                                nextPayment = it.first()
                                val holder = ResourceListHolder.success(it)
                                // The synchronous assignment lets updateLoanPaymentState read this
                                // holder immediately through getSchedulePaymentState; postValue
                                // applies only later.
                                nextSchedule.value = holder
                                nextSchedule.postValue(holder)
                                // nextPayment is already assigned at this point, so the event is
                                // taken from the schedule rather than from the loan.
                                setNextPayEvent()
                                updateLoanPaymentState()
                                // Only recurring schedules are kept, sorted by ascending date. For
                                // example, a one-time schedule on day 3 and recurring schedules on
                                // day 10 and day 5 give [day 5, day 10].
                                val nearest = it.filter { it.isRecurring }.sortedBy { it.nextPaymentDate.phxDateTime }
                                // Both branches post success; when nothing is recurring, the list
                                // is empty instead of notFound.
                                if (nearest.isNotEmpty()) {
                                    closestAutopayWithdrawSchedule.postValue(ResourceListHolder.success(nearest))
                                } else {
                                    closestAutopayWithdrawSchedule.postValue(ResourceListHolder.success(emptyList()))
                                }
                        } else {
                                // With no schedules, setNextPayEvent falls back to the loan's own
                                // next payment date.
                                nextPayment = null
                            setNextPayEvent()
                            val holder = ResourceListHolder.notFound("No available auto pay schedule up next", emptyList<PaymentWithdrawScheduleModel>())
                            nextSchedule.value = holder
                                nextSchedule.postValue(holder)
                                updateLoanPaymentState()
                                closestAutopayWithdrawSchedule.postValue(ResourceListHolder.success(emptyList()))
                        }
                    },
                                {
                                    // A 404 yields the same notFound holder as an empty list.
                                    // However, nextPayment and the posted nextPayEvent keep their
                                    // previous values here.
                                    if (it is ApiResponseErrorException && it.statusCode == 404) {
                                        val holder = ResourceListHolder.notFound("No available auto pay schedule up next", emptyList<PaymentWithdrawScheduleModel>())
                                        nextSchedule.value = holder
                                        nextSchedule.postValue(holder)
                                        updateLoanPaymentState()
                                        closestAutopayWithdrawSchedule.postValue(holder)
                                    } else if (it is ApiResponseErrorException) {
                                        val holder = ResourceListHolder.error<PaymentWithdrawScheduleModel>(it.message
                                                ?: "Error occured when loading auto pay schedules.", null)
                                        nextSchedule.value = holder
                                        nextSchedule.postValue(holder)
                                        updateLoanPaymentState()
                                        closestAutopayWithdrawSchedule.postValue(holder)
                                    } else {
                                        // Errors that are not API responses always use the default
                                        // text.
                                        val holder = ResourceListHolder.error<PaymentWithdrawScheduleModel>("Error occured when loading auto pay schedules.", null)
                                        nextSchedule.value = holder
                                        nextSchedule.postValue(holder)
                                        updateLoanPaymentState()
                                        closestAutopayWithdrawSchedule.postValue(holder)
                                    }
                                })
        )
        return nextSchedule
    }

    /**
     * The result is passed through map to its data list and sorted newest first. The payment-state
     * methods rely on this order, because they take index 0 as the latest payment.
     */
    fun getTransactionHistory(): LiveData<ResourceListHolder<Transaction>> {
        transactionHistory.setListLoading()
        addToDisposableBag (
            loansRepo.getTransactionHistory(
                    getCurrentChosenVehicleId()
            ).map {
                it.data
            }.subscribe({
                val list = it.sortedByDescending { it -> it.date.phxDateTime }
                // An empty list is published as notFound, so getLoanWithPastPaymentState skips the
                // transaction-based fields.
                val holder = if (list.isEmpty()) ResourceListHolder.notFound("No transactions", emptyList()) else ResourceListHolder.success(list)
                // The synchronous assignment makes the new list visible to updateLoanPaymentState
                // on the next line.
                transactionHistory.value = holder
                transactionHistory.postValue(holder)
                updateLoanPaymentState()

            }, {
                // Only postValue is used here, so the following update reads whatever holder was
                // set before, such as the loading one.
                transactionHistory.postValue(ResourceListHolder.error(it.localizedMessage, null))
                updateLoanPaymentState()

            })
                        )
        return transactionHistory
    }

    /**
     * The state is computed lazily on first call. The cast holds because updateLoanPaymentState
     * always assigns a non-null state.
     */
    fun checkLoanPaymentState(): LoanPaymentState {
        if (mLoanPaymentState == null) {
            updateLoanPaymentState()
        }
        return mLoanPaymentState as LoanPaymentState
    }

    // Prefers the next scheduled withdrawal; falls back to the loan's own next payment date.
    private fun setNextPayEvent() {
        var set = false
        // A schedule with a date wins; its recurring flag defaults to false when it is null.
        nextPayment?.nextPaymentDate?.phxDateTime?.let {
            nextPayEvent.postValue(NextPayEvent(nextPayment!!.withdrawAmount, it.millis, nextPayment?.isRecurring ?: false))
            set = true
        }

        if (!set) {
            // Otherwise the event comes from the loan's nextPaymentDate and nextPaymentAmount. If
            // neither source has a date, nothing is posted and observers keep the previous event.
            loan?.let {
                it.let {
                    val nextPaymentDate = loan!!.nextPaymentDate()
                    nextPaymentDate?.let {
                        nextPayEvent.postValue(NextPayEvent(loan!!.nextPaymentAmount(), it.time))
                    }
                }
            }
        }

    }

    /**
     * The scheduled payment is filled first, and then today's and the recent payment are filled
     * from the transactions.
     */
    private fun updateLoanPaymentState() {
        val loanPaymentState = LoanPaymentState()
        loanPaymentState.scheduledPayment = getSchedulePaymentState()
        mLoanPaymentState = getLoanWithPastPaymentState(loanPaymentState)
    }

    private fun getLoanWithPastPaymentState(loanPaymentState: LoanPaymentState): LoanPaymentState {
        var modifiedLoanPaymentState: LoanPaymentState = loanPaymentState
        // Only a successful, non-empty transaction list contributes; otherwise only
        // scheduledPayment is set.
        if (transactionHistory.value?.isSuccess() == true && transactionHistory.value?.data?.isNotEmpty() == true) {
            // Transactions dated after the start of the day five days ago (MST)
            val last5DaysOfPayments = transactionHistory.value?.data?.filter { it.date.phxDateTime!!.isAfter( DateTime.now(DateTimeZone.forID("MST")).withTimeAtStartOfDay().minusDays(5))} ?: emptyList()
            loanPaymentState.todayPayment = getTodayPaymentState(last5DaysOfPayments)
            modifiedLoanPaymentState =
                    getLoanWithRecentPaymentState(
                        last5DaysOfPayments,
                        loanPaymentState
                )
        }
        return modifiedLoanPaymentState
    }

    private fun getLoanWithRecentPaymentState(
            last5DaysOfPayments: List<Transaction>,
            loanPaymentState: LoanPaymentState
    ): LoanPaymentState {
        // A recent payment is reported when there is more than one payment, or when none was
        // today. For example, a single payment made today sets only todayPayment. Two payments,
        // today's and one three days earlier, set recentPayment to index 0, which is today's.
        if (!last5DaysOfPayments.isEmpty() &&
                (last5DaysOfPayments.size > 1 || loanPaymentState.todayPayment == null)
        ) {
            loanPaymentState.recentPayment = NextPayEvent(last5DaysOfPayments.get(0).amount, last5DaysOfPayments.get(0).date.phxDateTime!!.millis, false)
        }
        return loanPaymentState
    }

    /**
     * This returns the first transaction dated today in PHX, which is the newest one given the
     * newest-first order.
     */
    private fun getTodayPaymentState(transactions: List<Transaction>): NextPayEvent? {
        for (transaction in transactions) {
            val paymentDate = transaction.date.phxDateTime
            if (paymentDate != null && paymentDate.isTodayInPHX()) {
                return NextPayEvent(transaction.amount, paymentDate.millis, false)
            }
        }
        return null
    }

    /**
     * The result reads nextSchedule.value synchronously and uses its first item. It is null when
     * that holder is not a success, is empty, or its first item has no date.
     */
    private fun getSchedulePaymentState(): NextPayEvent? {
        return nextSchedule.value?.let {
            if (it.isSuccess() && it.data?.isNotEmpty() == true) {
                val schedulePaymentDate = it.data.get(0).nextPaymentDate?.phxDateTime
                if (schedulePaymentDate != null) {
                    NextPayEvent(it.data.get(0).withdrawAmount, schedulePaymentDate.millis, it.data.get(0).isRecurring)
                } else {
                    null
                }
            } else {
                null
            }

        }
    }

    /**
     * The result is false when no loan has been loaded.
     */
    fun isLoanPaidOff(): Boolean {
        return loan?.isPaidOff() ?: false
    }

    private fun shouldShowBanner(): Boolean {
        return cmsInfoProvider.getLoanBannerInfo().enabled
    }

    /**
     * The banner HTML is returned only when the CMS info has it enabled; getLoanBannerInfo is
     * queried separately for the flag and for the HTML.
     */
    fun getBannerContents(): String? {
        return if (shouldShowBanner()) {
            cmsInfoProvider.getLoanBannerInfo().html
        } else null
    }

    fun showLoanUnavailable() = currentCarProvider.showLoanUnavailable()
}
