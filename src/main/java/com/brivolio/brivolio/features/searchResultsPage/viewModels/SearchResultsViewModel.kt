/*
 * Runs a vehicle search results page by merging three relays (filters, location, sort option) into
 * one shared stream. Each merged value starts both a suggested-filters request and a vehicle
 * search, and their outcomes are posted to LiveData for the screen. The public fetch methods only
 * push values into the relays. Because location and sort have no starting value, nothing is
 * requested until both have been accepted at least once. Side subscriptions in init copy each
 * relay's new values into latestSearchFiltersHolder; the filters copy skips the relay's initial
 * empty default.
 */
package com.brivolio.brivolio.features.searchResultsPage.viewModels

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.brivolio.brivolio.core.bases.ViewModelBase
import com.brivolio.brivolio.core.cache.LatestSearchFiltersInterface
import com.brivolio.brivolio.core.cache.UserLocationInterface
import com.brivolio.brivolio.core.dataHolder.FailedItem
import com.brivolio.brivolio.core.dataHolder.ResourceHolder
import com.brivolio.brivolio.core.dataHolder.ResourceListHolder
import com.brivolio.brivolio.core.dataHolder.ResumableItem
import com.brivolio.brivolio.core.dataHolder.SuccessfulItem
import com.brivolio.brivolio.core.extensions.addToDisposableBag
import com.brivolio.brivolio.core.extensions.combineWithSuggestFilter
import com.brivolio.brivolio.core.extensions.selectedFiltersCount
import com.brivolio.brivolio.core.extensions.setLoading
import com.brivolio.brivolio.features.cms.cache.CMSAPPInfoInterface
import com.brivolio.brivolio.features.explore.location.models.LocationInfo
import com.brivolio.brivolio.features.filters.subFilters.models.SearchFilters
import com.brivolio.brivolio.features.filters.subFilters.models.SearchFiltersRequest
import com.brivolio.brivolio.features.filters.subFilters.models.SearchResultSortOption
import com.brivolio.brivolio.features.searchResultsPage.models.SuggestedFilter
import com.brivolio.brivolio.features.searchResultsPage.models.VehicleSearchPackage
import com.brivolio.brivolio.features.searchResultsPage.models.VehicleSearchRequest
import com.brivolio.brivolio.features.searchResultsPage.service.SearchResultsRepoInterface
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.jakewharton.rxrelay2.BehaviorRelay
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

class SearchResultsViewModel(
    private val searchResultsRepo: SearchResultsRepoInterface,
    private val userLocationHolder: UserLocationInterface,
    private val cmsInfoProvider: CMSAPPInfoInterface,
    val latestSearchFiltersHolder: LatestSearchFiltersInterface
): ViewModelBase() {

    /**
     * Index into sortOptions used whenever no sort is given; 0 picks Recommended.
     */
    private var defaultSortByIndex = 0

    private val TAG = javaClass.simpleName

    //Relays
    val filtersBS = BehaviorRelay.createDefault(SearchFilters())
    /**
     * Created without a default, so the merged stream holds back every request until a location is
     * accepted.
     */
    val locationBS = BehaviorRelay.create<LocationInfo>()
    val sortByBS = BehaviorRelay.create<SearchResultSortOption>()
    val suggestedFilters = MutableLiveData<ResourceListHolder<SuggestedFilter>>()
    val searchResults = MutableLiveData<ResourceHolder<VehicleSearchPackage>>()
    val selectedSortBy = MutableLiveData<ResourceHolder<String>>()
    val selectedFiltersCount = MutableLiveData<Int>()
    val searchResultsCount = MutableLiveData<ResourceHolder<Int>>()
    val selectedLocation = MutableLiveData<ResourceHolder<LocationInfo>>()

    /**
     * The order here fixes the array indexes read by the request builders: 0 filters, 1 location,
     * 2 sort. On the sort relay, distinctUntilChanged stops an option equal to the previous one
     * from starting another search, and share() gives both pipelines one upstream subscription.
     */
    private val srpRequestsList = arrayOf(
        filtersBS,
        locationBS,
        sortByBS.distinctUntilChanged().share()
    )

    //Storage
    val sortOptions = mutableListOf<SearchResultSortOption>(SearchResultSortOption.Recommended,
        SearchResultSortOption.NewestInventory,
        SearchResultSortOption.HighestPrice,
        SearchResultSortOption.LowestPrice,
        SearchResultSortOption.MakeAndModel,
        SearchResultSortOption.NewestYear,
        SearchResultSortOption.LowestMileage)

    init {
        // combineLatest emits the latest value of all three sources whenever any one of them
        // emits, once each has emitted at least once. share() lets both pipelines below use one
        // combination rather than subscribing separately.
        val relaysOb = Observable.combineLatest(srpRequestsList) { combo ->
            combo
        }.share()

        // Both pipelines must be subscribed before the first relay values arrive, or that
        // combination would not reach them.
        setupSuggestedFiltersSearch(relaysOb)
        setupVehicleResultsSearch(relaysOb)

        //Updating Property BehaviourRelays
        //Update selected sort LiveData
        sortByBS
            .subscribe(
                { sortOption ->
                    selectedSortBy.postValue(ResourceHolder.success(sortOption.option))

                    // Stores only the option string, the same form that updateSortBy later reads
                    // back.
                    latestSearchFiltersHolder.updateSearchFilters(sortBy = sortOption.option)
                },
                {error ->
                    selectedSortBy.postValue(ResourceHolder.error(error.localizedMessage))
                    Log.d("SRPViewModel", error.localizedMessage)
                }
            ).addToDisposableBag(disposablesBag)
        //Location Information return
        locationBS
            .subscribe(
                { locationInfo ->
                    selectedLocation.postValue(ResourceHolder.success(locationInfo))

                    // The location is saved as soon as it is accepted, before any search based on
                    // it has returned.
                    latestSearchFiltersHolder.updateSearchFilters(location = locationInfo)
                },
                {error ->
                    selectedLocation.postValue(ResourceHolder.error(error.localizedMessage))
                    // The filters saver below uses skip(1) so the relay's starting empty
                    // SearchFilters does not overwrite stored filters.
                    Log.d("SRPViewModel", error.localizedMessage)
                }
            ).addToDisposableBag(disposablesBag)

        //Saving the new selected filters
        filtersBS.skip(1)
            .subscribe(
                { selectedFilters ->
                    latestSearchFiltersHolder.updateSearchFilters(filters = selectedFilters)
                },
                {error ->
                    Log.d("SRPViewModel", error.localizedMessage)
                }
            ).addToDisposableBag(disposablesBag)


    }

    override fun getTAG(): String {
        return TAG
    }

    /**
     * Public methods
     */

    fun combineLatestFilters(suggestFilter: SuggestedFilter) {
        // The non-null assertion holds because filtersBS is created with a default value.
        val oldFilters  = filtersBS.value!!
        val newFilters = oldFilters.combineWithSuggestFilter(suggestFilter)

        // Accepting here starts new suggested-filter and vehicle requests through the merged
        // stream.
        filtersBS.accept(newFilters)
        selectedFiltersCount.postValue(newFilters.selectedFiltersCount())
    }

    /**
     * The default argument reads the stored request. If it is null, every part falls back: empty
     * filters, the user's location and the sort at defaultSortByIndex.
     */
    fun fetchBothVehiclesAndSuggestedFilters(withSearchFiltersRequest: SearchFiltersRequest? = latestSearchFiltersHolder.searchFilters) {
        updateFilters(withSearchFiltersRequest?.filters)
        updateLocationInfo(withSearchFiltersRequest?.location)
        updateSortBy(withSearchFiltersRequest?.sortBy)
    }

    /**
     * Each relay update can emit its own combination, so one call may start several requests.
     * switchMap drops results from the earlier ones, leaving only the last combination's results.
     * A fresh request clears the filters and selects the default sort; otherwise both are restored
     * from the stored request.
     */
    fun fetchBothVehiclesAndSuggestedFilters(withLocation: LocationInfo, isFreshRequest: Boolean) {
        updateLocationInfo(withLocation)
        if (isFreshRequest) {
            updateFilters(SearchFilters())
            selectOptionAt(defaultSortByIndex)
        } else {
            updateFilters(latestSearchFiltersHolder.searchFilters?.filters)
            updateSortBy(latestSearchFiltersHolder.searchFilters?.sortBy)
        }
    }

    /**
     * For a fresh request, passing null falls back to the user's location and the default sort.
     */
    fun fetchBothVehiclesAndSuggestedFilters(withSearchFilters: SearchFilters, isFreshRequest: Boolean) {
        updateFilters(withSearchFilters)
        if (isFreshRequest) {
            updateLocationInfo(null)
            updateSortBy(null)
        } else {
            updateLocationInfo(latestSearchFiltersHolder.searchFilters?.location)
            updateSortBy(latestSearchFiltersHolder.searchFilters?.sortBy)
        }
    }

    /**
     * Runs a one-off search outside the relays, so the stored filters are neither read for filters
     * nor updated. The sort falls back to the first entry of sortOptions, Recommended, when none
     * is stored.
     */
    fun fetchSearchResultsWithoutSavingFilters(withSearchFilters: SearchFilters) {
        val sortOption = latestSearchFiltersHolder.searchFilters?.sortBy ?: sortOptions.get(0).option
        val location = latestSearchFiltersHolder.searchFilters?.location
        val request = VehicleSearchRequest(withSearchFilters, sortOption, location)

        searchResultsRepo
            .getSearchResults(request)
            .subscribe(
                { resultAPI ->
                    resultAPI.data?.let {
                        val vsp = VehicleSearchPackage(request, it)
                        searchResults.postValue(ResourceHolder.success(vsp))

                    } ?: run {
                    // Reports a response with no data to Crashlytics and shows a generic message
                    // to the user.
                    val exception = Exception("${getTAG()} createSearchResultsRequestObservable - fail to fetch search results - Unknown Error")
                    FirebaseCrashlytics.getInstance().recordException(exception)
                    searchResults.postValue(ResourceHolder.error("Sorry, we had a problem loading search results."))
                }
                },
                {error ->
                    Log.d("SRPViewModel", "SRP Search Results Error: ${error.localizedMessage}")
                    searchResults.postValue(ResourceHolder.error(error.localizedMessage))
                }
            ).addToDisposableBag(disposablesBag)
    }

    /**
     * Clears the selected flag on every option, then stores a new selected instance at position.
     * The emitted value is the object read before that replacement. For example, selectOptionAt(3)
     * leaves a selected LowestPrice at index 3. A position outside 0 to 6 throws from get.
     */
    fun selectOptionAt(position: Int) {
        for (option in sortOptions) option.selected = false
        val selectedOption = sortOptions.get(position)
        sortOptions.set(position, SearchResultSortOption.instance(selectedOption.option, true))

        sortByBS.accept(selectedOption)
    }

    /**
     * The count is reset directly because an empty SearchFilters has no selections. Location and
     * sort stay as they were, so only the filters part of the next search changes.
     */
    fun seeAllVehicles() {
        selectedFiltersCount.postValue(0)
        filtersBS.accept(SearchFilters())
    }

    /**
     * Returns the html field of the banner info from the CMS provider.
     */
    fun getSRPBannerContents() = cmsInfoProvider.getSRPBannerInfo().html

    /**
     * Private functions
     */

    private fun setupSuggestedFiltersSearch(ob: Observable<Array<Any>>) {
        // postValue is used in both handlers because it may be called from any thread and delivers
        // on the main thread.
        ob.subscribeOn(Schedulers.io()) //Avoiding UI freeze
            .switchMapDelayError {
                val suggestedFiltersRequest = createSuggestedFiltersRequest(it)
                this.createSuggestedFiltersRequestObservable(suggestedFiltersRequest)
            }
            .subscribe(
                { suggestedFiltersResponse ->
                    suggestedFilters.postValue(ResourceListHolder.success(suggestedFiltersResponse))
                },
                {error ->
                    suggestedFilters.postValue(ResourceListHolder.error(error.localizedMessage))
                    Log.d("SRPViewModel", error.localizedMessage)
                }
            ).addToDisposableBag(disposablesBag)


    }

    private fun setupVehicleResultsSearch(ob: Observable<Array<Any>>) {
        ob.subscribeOn(Schedulers.io()) //Avoiding UI freeze
            .switchMap {
                // Called once per combination, before the request is built, so each new search
                // marks searchResults before its response arrives.
                searchResults.setLoading()

                val searchResultsRequest = createSearchResultsRequest(it)
                this.createSearchResultsRequestObservable(searchResultsRequest)
            }
            .subscribe(
                { vehiclesResponse: ResumableItem<VehicleSearchPackage> ->
                    if (vehiclesResponse is SuccessfulItem) {
                        //Saving current filters, location and sort option
                        latestSearchFiltersHolder.updateSearchFilters(filters = vehiclesResponse.item.request.filters, location = vehiclesResponse.item.request.location, sortBy = vehiclesResponse.item.request.sortBy)

                        // Results and count are posted only after the holder has saved the request
                        // that produced them.
                        searchResults.postValue(ResourceHolder.success(vehiclesResponse.item))
                        // The count comes from the pagination totalMatchedInventory of the
                        // response.
                        searchResultsCount.postValue(ResourceHolder.success(vehiclesResponse.item.results.inventory.pagination.totalMatchedInventory))
                    } else {
                        // A FailedItem, which comes from a response with null data, gets the same
                        // generic message on both LiveData.
                        val errorMessage = "Sorry, we had a problem loading search results."
                        searchResults.postValue(ResourceHolder.error(errorMessage))
                        searchResultsCount.postValue(ResourceHolder.error(errorMessage))
                    }
                },
                {error ->
                    searchResults.postValue(ResourceHolder.error(error.localizedMessage))
                    searchResultsCount.postValue(ResourceHolder.error(error.localizedMessage))
                    // After an error reaches this handler the subscription ends, and later relay
                    // values start no further vehicle searches.
                    Log.d("SRPViewModel", error.localizedMessage)
                }
            ).addToDisposableBag(disposablesBag)
    }

    private fun updateFilters(filters: SearchFilters?) {
        // A null value becomes an empty SearchFilters. The count is posted before the relay is
        // updated.
        val _filters = filters ?: SearchFilters()
        selectedFiltersCount.postValue(_filters.selectedFiltersCount())
        filtersBS.accept(_filters)
    }

    private fun updateLocationInfo(location: LocationInfo?) {
        // A null location falls back to the location from userLocationHolder.
        location?.let {
            locationBS.accept(it)
        } ?: kotlin.run {
            locationBS.accept(userLocationHolder.getUserLocation())
        }
    }

    private fun updateSortBy(sortOptionString: String?) {
        sortOptionString?.let {
            // A stored string is turned into a selected option with instance, and the selected
            // flags in sortOptions are left unchanged.
            val sortOption = SearchResultSortOption.instance(it, true)
            sortByBS.accept(sortOption)
        } ?: kotlin.run {
            // Without a stored sort, the default option is selected, which also resets the flags
            // in sortOptions.
            selectOptionAt(defaultSortByIndex)
        }
    }

    private fun createSuggestedFiltersRequest(arrayOfItems: Array<out Any>) : SearchFiltersRequest {
        // The merged array always has three entries, one per relay in srpRequestsList. The casts
        // below depend on that order.
        if (arrayOfItems.size != 3) throw Exception("Expecting both filters and location here.")

        val filters = arrayOfItems[0] as SearchFilters
        val locationInfo = arrayOfItems[1] as LocationInfo
        val sortOption = arrayOfItems[2] as SearchResultSortOption

        // Filters whose content is empty are sent as null, so the suggestion request has location
        // and sort only.
        if (filters.isContentEmpty())
            return SearchFiltersRequest(null, locationInfo, sortOption.optionValue)
        else
            return SearchFiltersRequest(filters, locationInfo, sortOption.optionValue)
    }

    /**
     * Wraps the repository call. On success it emits the data and completes; on error it only
     * logs, leaving the emitter open.
     */
    private fun createSuggestedFiltersRequestObservable(request: SearchFiltersRequest) : Observable<List<SuggestedFilter>> {
        return Observable.create { filtersResponse ->
            searchResultsRepo
                .getSuggestedFilters(request)
                .subscribe(
                    {
                        filtersResponse.onNext(it.data)
                        filtersResponse.onComplete()},
                    {error ->
                        Log.d("SRPViewModel", "SRP Suggested filters Error: ${error.localizedMessage}")
                    }
                )
        }
    }

    private fun createSearchResultsRequest(arrayOfItems: Array<out Any>) : VehicleSearchRequest {
        if (arrayOfItems.size != 3) throw Exception("Expecting filters, location and selectedSortBy here.")

        val filters = arrayOfItems[0] as SearchFilters
        // Only the vehicle search turns the location into a ZIP5 form; suggested filters use the
        // LocationInfo as given.
        val locationInfo= (arrayOfItems[1] as LocationInfo).toLocationWithZip5()
        val selectedSortBy = arrayOfItems[2] as SearchResultSortOption

        return VehicleSearchRequest(filters, selectedSortBy.optionValue, locationInfo)
    }

    private fun createSearchResultsRequestObservable(request: VehicleSearchRequest) : Observable<ResumableItem<VehicleSearchPackage>> {
        // Success emits a SuccessfulItem and completes. Null data emits a FailedItem with an empty
        // message and completes. A repository error posts to searchResults directly and leaves the
        // emitter open.
        return Observable.create { filtersResponse ->
            searchResultsRepo
                .getSearchResults(request)
                .subscribe(
                    { resultAPI ->
                        resultAPI.data?.let {
                            val vsp = VehicleSearchPackage(request, it)
                            filtersResponse.onNext(SuccessfulItem(vsp))
                            filtersResponse.onComplete()
                        } ?: run {
                            val exception = Exception("${getTAG()} createSearchResultsRequestObservable - fail to fetch search results - Unknown Error")
                            FirebaseCrashlytics.getInstance().recordException(exception)
                            // The empty message is not shown; the subscriber above posts its own
                            // generic text for any FailedItem.
                            val vsp = FailedItem<VehicleSearchPackage>("")
                            filtersResponse.onNext(vsp)
                            filtersResponse.onComplete()
                        }
                    },
                    {error ->
                        Log.d("SRPViewModel", "SRP Search Results Error: ${error.localizedMessage}")
                        // Posts straight to searchResults, while searchResultsCount is left
                        // unchanged for this failure.
                        searchResults.postValue(ResourceHolder.error(error.localizedMessage))
                    }
                )
        }
    }
}
