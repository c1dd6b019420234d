/*
 * Loads the signed-in user's owned cars into ownedCars and then adds extra details to the cards of
 * post-purchase cars. fetchAllOwnedCars maps the repository summaries to card models and records
 * each vehicle id's list position in carsMap. It shares one summary stream across four chains:
 * registration, seven day guarantee, autopay eligibility and withdraw schedules. Each chain looks
 * up its card by index, edits it while holding mutex, and reposts the same list as success. Logout
 * clears carsMap and resets ownedCars. cancelPurchase, selectCar and the search helpers are
 * separate, one-step actions.
 */
package com.brivolio.brivolio.features.mycars.ownedCars

import android.util.Log

import androidx.lifecycle.MutableLiveData

import com.brivolio.brivolio.core.bases.ViewModelBase
import com.brivolio.brivolio.core.cache.AuthInfoProviderInterface
import com.brivolio.brivolio.core.cache.SelectCurrentCarInterface
import com.brivolio.brivolio.core.cache.VehicleInPurchaseInterface
import com.brivolio.brivolio.core.dataHolder.ResourceHolder
import com.brivolio.brivolio.core.dataHolder.ResourceListHolder
import com.brivolio.brivolio.core.extensions.addToDisposableBag
import com.brivolio.brivolio.core.extensions.edit7DaysGuaranteeInfo
import com.brivolio.brivolio.core.extensions.editAutopayEligibility
import com.brivolio.brivolio.core.extensions.editPaymentWithdrawSchedules
import com.brivolio.brivolio.core.extensions.editRegistrationStatusInfo
import com.brivolio.brivolio.core.extensions.setListLoading
import com.brivolio.brivolio.core.extensions.setLoading
import com.brivolio.brivolio.core.extensions.toMyCarsCardInfoModel
import com.brivolio.brivolio.core.interfaces.LogoutCleanableInterface
import com.brivolio.brivolio.core.interfaces.LogoutObserversInterface
import com.brivolio.brivolio.features.documentSign.model.requestModels.CancelPurchaseRequestModel
import com.brivolio.brivolio.features.documentSign.service.OPDInterface
import com.brivolio.brivolio.features.filters.subFilters.models.SearchFilterGroupRequest
import com.brivolio.brivolio.features.filters.subFilters.models.SearchFilters
import com.brivolio.brivolio.features.filters.subFilters.models.SearchFiltersRequest
import com.brivolio.brivolio.features.loan.service.LoanRepoInterface
import com.brivolio.brivolio.features.main.service.VehicleRepoInterface
import com.brivolio.brivolio.features.mycars.ownedCars.model.MyCarsCardInfoModel
import com.brivolio.brivolio.features.mycars.ownedCars.model.VehiclePurchaseStatus
import com.brivolio.brivolio.features.mycars.ownedCars.service.MyCarsRepoInterface
import com.brivolio.brivolio.features.searchResultsPage.models.SearchResultVehicle

import io.reactivex.Observable

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * ViewModel For MyCars Section
 * @property myCarsRepo for fetching data from the MyCars API
 */
class MyCarsViewModel(private val myCarsRepo: MyCarsRepoInterface,
                      private val loansRepo: LoanRepoInterface,
                      private val vehicleInfoRepo: VehicleRepoInterface,
                      private val cancelPurchaseService: OPDInterface,
                      private val selectCurrentCar: SelectCurrentCarInterface,
                      private val vehicleInPurchaseProvider: VehicleInPurchaseInterface,
                      private val authInfoProvider: AuthInfoProviderInterface,
                      private val logoutObservers: LogoutObserversInterface) : ViewModelBase(), LogoutCleanableInterface {

    private val TAG = this::class.java.simpleName

    override fun getTAG(): String {
        return TAG
    }

    /**
     * ownedCars is reset in place (a Reset holder with no data), so existing observers keep
     * receiving new data after logout.
     */
    override fun onLogoutCleaning() {
        // Indices from the old list must not be applied to a later list, so the map is emptied
        // first; in-flight enrichment chains then find no index and skip their edits.
        carsMap.clear()
        this.ownedCars.postValue(ResourceListHolder.reset())
    }

    /**
     * LiveData that contains all the Owned Cars
     */
    var ownedCars: MutableLiveData<ResourceListHolder<MyCarsCardInfoModel>> = MutableLiveData()
        /**
         * The instance is never swapped; logout and fetches only update its value.
         */
        private set

    /**
     * Holds the result of cancelPurchase; cleanUnpersistentDataOnDestory resets it so an old
     * result is not handed to a new observer.
     */
    val cancelPurchaseLiveData = MutableLiveData<ResourceHolder<String>>()

    //Used to find the index of the corresponding post purchase car item in ownedCars LiveData, and update, since index DOES NOT CHANGE.
    private val carsMap = mutableMapOf<String, Int>() //MAPS CAR ID TO THE INDEX OF THE CAR IN THE OWNEDCARS LIVEDATA ARRAY
    /**
     * Serialises the in-place card edits made by the four enrichment chains in fetchAllOwnedCars,
     * whose results can arrive on different threads.
     */
    private val mutex = Mutex()

    /**
     * Registers with logoutObservers so that onLogoutCleaning runs on logout.
     */
    init {
        logoutObservers.addLogoutObserver(this)
    }

    /**
     * Fetches all owned cars, then loads registration, 7 day guarantee and loan details for post purchase cars.
     */
    fun fetchAllOwnedCars() {
        // Uses value rather than postValue, so the loading state is set at once, before any
        // subscription starts; this assignment must run on the main thread.
        ownedCars.value = ResourceListHolder.loading(null)
        // share() lets the four chains below reuse one upstream subscription while it is active,
        // instead of each starting its own request.
        val ownedCarsObservable = myCarsRepo.getMyCarsInfo(true)
                .doOnSubscribe { ownedCars.setListLoading() }
                .doOnError { ownedCars.postValue(ResourceListHolder.error("Sorry, we had an issue loading your cars, please try to pull to refresh.")) }
                .map {
                    val lastOwnedVehicles: MutableList<MyCarsCardInfoModel> = mutableListOf()
                    it.data.forEachIndexed { index, element ->
                        lastOwnedVehicles.add(element.toMyCarsCardInfoModel())
                        // Indices follow the order of it.data, which is also the order of
                        // lastOwnedVehicles, so an index addresses the matching card; if a vehicle
                        // id repeats, the later index wins.
                        carsMap[element.vehicle.vehicleId] = index // In here, we map the vehicle id to its index of the corresponding position in the ownedCars table.

                    }

                    // Holds the summaries whose status is not PostPurchase, even though the name
                    // suggests the opposite.
                    val postPackageStatusList = it.data.filter { summary ->
                        summary.status != VehiclePurchaseStatus.PostPurchase
                    }
                    val size = postPackageStatusList.size
                    val dataSize = it.data.size

                    // Example: 3 cars with none PostPurchase gives size 3 == dataSize 3, so
                    // success is posted. 3 cars with one PostPurchase gives size 2, so loading is
                    // posted with the list until an enrichment chain reposts success. 0 or 1 car
                    // is always success.
                    if (dataSize <= 1) {
                        //Check is to make sure we load the car detials if we have 0 or 1. Otherwise, we check if the request has finished.
                        ownedCars.postValue(ResourceListHolder.success(lastOwnedVehicles))
                    } else if (size > 1 && size == dataSize) {
                        ownedCars.postValue(ResourceListHolder.success(lastOwnedVehicles))
                    } else {
                        ownedCars.postValue(ResourceListHolder.loading(lastOwnedVehicles))
                    }
                    it.data
                }
                .share()

        // Picks the PostPurchase car with the latest sale date for which isPurchasedPast90Days is
        // false. Example: two such cars sold on different dates gives registration only for the
        // more recent one. With no match, firstOrError fails with NoSuchElementException.
        ownedCarsObservable
                .flatMap { Observable.fromIterable(it) }
                .filter {
                    it.status == VehiclePurchaseStatus.PostPurchase &&
                            it.vehicle.saleDate?.phxDate != null &&
                            !it.vehicle.isPurchasedPast90Days()
                }
                //Sorting by sale date so the most recently sold car comes first.
                .sorted { o1, o2 -> o2.vehicle.saleDate!!.phxDate!!.compareTo(o1.vehicle.saleDate!!.phxDate!!) }
                .firstOrError() //Get registration for Post Purchase Car Only.
                .flatMap { myCarsSummary -> vehicleInfoRepo.getRegistrationStatus().map { Pair(it!!.content, myCarsSummary) } }
                .subscribe({
                    // The summary's vehicle id leads back to the card's position; a null index,
                    // for example after logout cleared the map, skips the edit but still reposts.
                    val cardInfoIndexInModel = carsMap[it.second.vehicle.vehicleId]

                    if(cardInfoIndexInModel != null) { //If we get a purchased car :)
                        // runBlocking holds the subscriber's thread until the locked edit is done,
                        // so the repost below sees the edited card. The edit's return value is
                        // unused, so the repost of the same list is what publishes the change.
                        runBlocking {
                            withContext(Dispatchers.Default) {
                                mutex.withLock {
                                    val cardInfoModel = ownedCars.value?.data?.get(cardInfoIndexInModel)
                                    cardInfoModel?.editRegistrationStatusInfo(it.first)
                                }
                            }
                        }
                    }
                    // Reposts the current list as success even when no edit was made.
                    ownedCars.value?.data?.let { ownedCars.postValue(ResourceListHolder.success(it)) }

                }) {
                    // Only logs; both this case and real failures end by reposting the existing
                    // list as success, so the list leaves the loading state.
                    if (it is NoSuchElementException) {
                        Log.d("MyCarsViewModel", "If there's no post purchase car, we don't need to handle the error.")
                    }
                    ownedCars.value?.data?.let { ownedCars.postValue(ResourceListHolder.success(it)) }
                }
                .addToDisposableBag(disposablesBag) // clean up

        // Runs once per PostPurchase car; getSevenDayGuaranteeStatus takes no vehicle id, so each
        // car triggers the same call. An error from any inner request ends the whole chain.
        ownedCarsObservable
                .flatMap { Observable.fromIterable(it) }
                .filter {
                    it.status == VehiclePurchaseStatus.PostPurchase
                }
                .flatMap { myCarsSummary -> vehicleInfoRepo.getSevenDayGuaranteeStatus().map { Pair(it!!.content, myCarsSummary) }.toObservable() }
                .subscribe({
                    val cardInfoIndexInModel = carsMap[it.second.vehicle.vehicleId]

                    // Same index lookup, locking and repost pattern as the registration chain.
                    if(cardInfoIndexInModel != null){
                        runBlocking {
                            withContext(Dispatchers.Default) {
                                mutex.withLock {
                                    val cardInfoModel = ownedCars.value?.data?.get(cardInfoIndexInModel)
                                    cardInfoModel?.edit7DaysGuaranteeInfo(it.first)
                                }
                            }
                        }
                    }

                    ownedCars.value?.data?.let { ownedCars.postValue(ResourceListHolder.success(it)) }

                }, {
                    // Reposting the existing list means a failed guarantee request still ends the
                    // loading state.
                    Log.d("MyCarsViewModel", "Get 7 days guarantee API returns error")
                    ownedCars.value?.data?.let { ownedCars.postValue(ResourceListHolder.success(it)) }
                })
                .addToDisposableBag(disposablesBag) // clean up


        // Only PostPurchase cars with a loan whose showLoanUnavailable is exactly false qualify.
        // Example: a loan with showLoanUnavailable null or true is skipped.
        ownedCarsObservable
                .flatMap { Observable.fromIterable(it) }
                .filter {
                    it.status == VehiclePurchaseStatus.PostPurchase &&
                            it.vehiclePackageData.loan != null &&
                            it.vehiclePackageData.loan?.showLoanUnavailable == false
                }
                .flatMap { myCarsSummary -> loansRepo.getAutopayEligibilityModel(myCarsSummary.vehicle.vehicleId).map { Pair(it, myCarsSummary) }.toObservable() }
                .subscribe({
                    // Pairs the autopay result with its summary so the result is applied to the
                    // card of the vehicle id that was requested.
                    val cardInfoIndexInModel = carsMap[it.second.vehicle.vehicleId]

                    if(cardInfoIndexInModel != null) {
                        runBlocking {
                            withContext(Dispatchers.Default) {
                                mutex.withLock {
                                    val cardInfoModel = ownedCars.value?.data?.get(cardInfoIndexInModel)
                                    cardInfoModel?.editAutopayEligibility(it.first)
                                }
                            }
                        }
                    }


                    ownedCars.value?.data?.let { ownedCars.postValue(ResourceListHolder.success(it)) }

                }, {

                    // Errors repost the list as success without changing any card.
                    ownedCars.value?.data?.let { ownedCars.postValue(ResourceListHolder.success(it)) }

                }).addToDisposableBag(disposablesBag) // clean up

        // Uses the same loan filter as the autopay chain, but requests uncancelled withdraw
        // schedules for each vehicle id.
        ownedCarsObservable
                .flatMap { Observable.fromIterable(it) }
                .filter {
                    it.status == VehiclePurchaseStatus.PostPurchase &&
                            it.vehiclePackageData.loan != null &&
                            it.vehiclePackageData.loan?.showLoanUnavailable == false
                }
                .flatMap { myCarsSummary -> loansRepo.getUncancelledWithdrawSchedulesSortedByDate(myCarsSummary.vehicle.vehicleId).map { Pair(it, myCarsSummary) }.toObservable() }
                .subscribe({
                    val cardInfoIndexInModel = carsMap[it.second.vehicle.vehicleId]

                    // Shares mutex with the other chains, so this edit never overlaps another edit
                    // on the same list.
                    if(cardInfoIndexInModel != null) {
                        runBlocking {
                            withContext(Dispatchers.Default) {
                                mutex.withLock {
                                    val cardInfoModel = ownedCars.value?.data?.get(cardInfoIndexInModel)
                                    cardInfoModel?.editPaymentWithdrawSchedules(it.first)
                                }
                            }
                        }
                    }


                    ownedCars.value?.data?.let { ownedCars.postValue(ResourceListHolder.success(it)) }

                }, {

                    // Errors repost the list as success without changing any card.
                    ownedCars.value?.data?.let { ownedCars.postValue(ResourceListHolder.success(it)) }

                }).addToDisposableBag(disposablesBag) // clean up

    }



    /**
     * A null make or model becomes an empty string. The request always holds one make group with
     * one model; for example ("A", null) gives make "A" with models [""].
     */
    fun getVehicleInProgressSearchRequest(make: String?, model: String?): SearchFiltersRequest{

        val searchModelArray = arrayListOf<String>(model ?: "")
        val searchRequestModel = SearchFilterGroupRequest(make ?: "", searchModelArray)
        val searchFiltersModel = SearchFilters()
        searchFiltersModel.makes = listOf(searchRequestModel)

        return SearchFiltersRequest(searchFiltersModel)
    }

    /**
     * Shuffles first, so each call can return a different order and subset. Cars that are locked,
     * or whose id matches vehicleIdToExclude ignoring case, are dropped. A null vehicleIdToExclude
     * drops only locked cars. At most 6 remain, or fewer if fewer survive the filter.
     */
    fun getListOfSimilarCars(vehicleList: List<SearchResultVehicle>, vehicleIdToExclude: String?): List<SearchResultVehicle>{
        return vehicleList
                        .shuffled()
                        .filter {
                            val shouldRemove = (it.vehicleId.toString().equals(vehicleIdToExclude, ignoreCase = true) || it.isLocked)
                            !shouldRemove
                        }.take(6)
    }

    /**
     * setLoading runs when the request is subscribed to; loading is shown before the response
     * arrives.
     */
    fun cancelPurchase() {

        cancelPurchaseService.cancelPurchase(CancelPurchaseRequestModel())
                .doOnSubscribe { cancelPurchaseLiveData.setLoading() }
                .subscribe({
                    // The stored in-purchase vehicle is cleared before success is posted, so
                    // observers reacting to success already see it gone.
                    vehicleInPurchaseProvider.cancelVehicleInPurchase()
                    cancelPurchaseLiveData.postValue(ResourceHolder.success(it))
                }, {
                    // localizedMessage may be null, and it is passed through to the error holder
                    // as it is.
                    cancelPurchaseLiveData.postValue(ResourceHolder.error(it.localizedMessage))
                }).addToDisposableBag(disposablesBag)

    }

    fun selectCar(vehicleId: String){
        // Passes the id straight to selectCurrentCar, which stores the selection.
        selectCurrentCar.selectCurrentCar(vehicleId)
    }

    fun getAuthToken(): String?{
        // Returns whatever access_token the auth provider holds, which may be null.
        return authInfoProvider.access_token
    }

    /**
     * Only the cancellation result is reset; ownedCars is left alone and keeps its data.
     */
    fun cleanUnpersistentDataOnDestory() {
        cancelPurchaseLiveData.postValue(ResourceHolder.reset())
    }
}
