/*
 * Keeps one BehaviorRelay per search filter: eight option or group lists and six ranges. The init
 * pipeline combines them into a facet-filter request, fetches it from the repository, and pushes
 * the answer back into the same relays. A results count is published as loading, success or error
 * through LiveData. latestFiltersRequest and latestFiltersResponse are shared by the pipeline,
 * clearAllFilters and notifyFiltersChange. clearAllFilters does nothing until some fetch has
 * filled latestFiltersResponse. The cached filter holder is read when restoring filters and
 * written through updateSearchFilters.
 */
package com.brivolio.brivolio.features.filters

import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.akaita.java.rxjava2debug.RxJava2Debug
import com.brivolio.brivolio.core.bases.ViewModelBase
import com.brivolio.brivolio.core.cache.LatestSearchFiltersInterface
import com.brivolio.brivolio.core.cache.UserLocationInterface
import com.brivolio.brivolio.core.dataHolder.ResourceHolder
import com.brivolio.brivolio.core.extensions.addToDisposableBag
import com.brivolio.brivolio.core.extensions.applyGroupSelectableDistinct
import com.brivolio.brivolio.core.extensions.applySelectableDistinct
import com.brivolio.brivolio.core.extensions.applySelectedRangeDistinct
import com.brivolio.brivolio.core.extensions.getMakesRequest
import com.brivolio.brivolio.core.extensions.getRangeRequest
import com.brivolio.brivolio.core.extensions.getSelectedKeys
import com.brivolio.brivolio.core.extensions.resetSelections
import com.brivolio.brivolio.core.extensions.toSearchFiltersRequest
import com.brivolio.brivolio.features.filters.subFilters.models.FilterTagType
import com.brivolio.brivolio.features.filters.subFilters.models.SearchFacetFilters
import com.brivolio.brivolio.features.filters.subFilters.models.SearchFacetFiltersResponse
import com.brivolio.brivolio.features.filters.subFilters.models.SearchFilterFinance
import com.brivolio.brivolio.features.filters.subFilters.models.SearchFilterGroup
import com.brivolio.brivolio.features.filters.subFilters.models.SearchFilterOption
import com.brivolio.brivolio.features.filters.subFilters.models.SearchFilterRange
import com.brivolio.brivolio.features.filters.subFilters.models.SearchFilters
import com.brivolio.brivolio.features.filters.subFilters.models.SearchFiltersRequest
import com.brivolio.brivolio.features.filters.subFilters.models.getExpandableMakeGroups
import com.brivolio.brivolio.features.filters.subFilters.service.SearchFiltersRepoInterface
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.jakewharton.rxrelay2.BehaviorRelay

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.ObservableSource
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

/**
 * The view layer reads and writes the relays directly, and looks them up by string through
 * getRange and getOptions.
 */
class SearchFiltersViewModel(
    internal val searchFiltersRepo: SearchFiltersRepoInterface,
    private val userLocation: UserLocationInterface,
    val latestSearchFiltersHolder: LatestSearchFiltersInterface
) : ViewModelBase() {

    /**
     * The simple class name, used as the log tag and as a prefix in Crashlytics messages.
     */
    private val TAG: String = this::class.java.simpleName
    override fun getTAG() = TAG

    /**
     * The pipeline sets this before each fetch, and notifyFiltersChange overwrites it after each
     * response. doOnNext reads it to copy manual-change flags.
     */
    var latestFiltersRequest: SearchFiltersRequest? = null
        private set
    /**
     * Set only by notifyFiltersChange, so it stays null until a fetch or a cached restore
     * succeeds. clearAllFilters needs it to be non-null.
     */
    var latestFiltersResponse: SearchFacetFilters? = null
        private set

    /**
     * Holds make groups. notifyFiltersChange feeds it through getExpandableMakeGroups, while
     * updateAllFilters pushes the makes list as it is.
     */
    val makesBS: BehaviorRelay<List<SearchFilterGroup>> = BehaviorRelay.create()


    val featuresBS: BehaviorRelay<List<SearchFilterOption>> = BehaviorRelay.create()
    val fuelTypesBS: BehaviorRelay<List<SearchFilterOption>> = BehaviorRelay.create()
    val bodyStylesBS: BehaviorRelay<List<SearchFilterOption>> = BehaviorRelay.create()
    val driveTypesBS: BehaviorRelay<List<SearchFilterOption>> = BehaviorRelay.create()
    val transmissionsBS: BehaviorRelay<List<SearchFilterOption>> = BehaviorRelay.create()
    val exteriorColorsBS: BehaviorRelay<List<SearchFilterOption>> = BehaviorRelay.create()
    val cylinderCountsBS: BehaviorRelay<List<SearchFilterOption>> = BehaviorRelay.create()

    /**
     * The range relays. monthlyPaymentBS and cashDownBS are only fed when the response carries
     * those ranges, so they can stay empty.
     */
    val mpgBS: BehaviorRelay<SearchFilterRange> = BehaviorRelay.create()
    val yearBS: BehaviorRelay<SearchFilterRange> = BehaviorRelay.create()
    val priceBS: BehaviorRelay<SearchFilterRange> = BehaviorRelay.create()
    val monthlyPaymentBS: BehaviorRelay<SearchFilterRange> = BehaviorRelay.create()
    val cashDownBS: BehaviorRelay<SearchFilterRange> = BehaviorRelay.create()
    val mileageBS: BehaviorRelay<SearchFilterRange> = BehaviorRelay.create()

    /**
     * Written with postValue because the pipeline and repository callbacks may run off the main
     * thread.
     */
    private val mResultsCount = MutableLiveData<ResourceHolder<Int>>()
    val resultsCount: LiveData<ResourceHolder<Int>>
        get() = mResultsCount

    /**
     * combineLatest emits nothing until every one of the 14 relays has received a value. A
     * response lacking monthlyPayment or downPayment therefore keeps the whole pipeline idle.
     */
    init {
        // any change in one of the 14 filters rebuilds the request and refetches the facet filters
        Observable.combineLatestDelayError(
            arrayOf<ObservableSource<out Any>>(
                makesBS.applyGroupSelectableDistinct(),
                featuresBS.applySelectableDistinct(),
                fuelTypesBS.applySelectableDistinct(),
                bodyStylesBS.applySelectableDistinct(),
                driveTypesBS.applySelectableDistinct(),
                transmissionsBS.applySelectableDistinct(),
                exteriorColorsBS.applySelectableDistinct(),
                cylinderCountsBS.applySelectableDistinct(),
                mpgBS.applySelectedRangeDistinct(),
                yearBS.applySelectedRangeDistinct(),
                priceBS.applySelectedRangeDistinct(),
                monthlyPaymentBS.applySelectedRangeDistinct(),
                cashDownBS.applySelectedRangeDistinct(),
                mileageBS.applySelectedRangeDistinct()
            ),
            Function<Array<Any>, Array<Any>> { it })
            .subscribeOn(Schedulers.io())
            .switchMapDelayError(object : Function<Array<Any>, Observable<SearchFacetFiltersResponse>> {
                // switchMap disposes the inner fetch of an earlier combination when a newer one
                // arrives, so only the latest selection's response reaches doOnNext.
                override fun apply(t: Array<Any>): Observable<SearchFacetFiltersResponse> {

                    latestFiltersRequest = createSearchFilters(t)

                    // Marks the count as loading on every new combination, before the network
                    // answer arrives.
                    mResultsCount.postValue(ResourceHolder.loading(null))

                    // Repository errors are swallowed here into an empty Observable, so one failed
                    // fetch does not end the combined subscription. Later filter changes still
                    // trigger new fetches.
                    return searchFiltersRepo.selectedFacetFilters(latestFiltersRequest!!).toObservable()
                        .onErrorResumeNext(Function<Throwable, Observable<SearchFacetFiltersResponse>> { err ->
                            mResultsCount.postValue(ResourceHolder.error("Could not fetch Search facet filters!"))
                            Log.w(TAG, err)
                            Observable.empty()
                        })
                }
            }).doOnNext(object : Consumer<SearchFacetFiltersResponse> {
                override fun accept(t: SearchFacetFiltersResponse?) {
                    // The server response does not keep the user's manual-change markers. They are
                    // copied from the request that produced it, with false when that flag is
                    // absent. Monthly and down payment read the finance flags rather than range
                    // flags.
                    t?.data?.mpg?.isManualChange = latestFiltersRequest?.filters?.mpg?.isManualChange ?: false
                    t?.data?.year?.isManualChange = latestFiltersRequest?.filters?.year?.isManualChange ?: false
                    t?.data?.price?.isManualChange = latestFiltersRequest?.filters?.price?.isManualChange ?: false
                    t?.data?.monthlyPayment?.isManualChange = latestFiltersRequest?.filters?.finance?.isMonthlyPaymentManualChange ?: false
                    t?.data?.downPayment?.isManualChange = latestFiltersRequest?.filters?.finance?.isDownPaymentManualChange ?: false
                    t?.data?.mileage?.isManualChange = latestFiltersRequest?.filters?.mileage?.isManualChange ?: false
                }

            })
            .subscribe(object : Consumer<SearchFacetFiltersResponse> {
                override fun accept(filters: SearchFacetFiltersResponse?) {
                    if (filters?.data != null) {
                        // Passing false makes notifyFiltersChange post the matched-inventory count
                        // as success.
                        notifyFiltersChange(filters.data!!, false)
                    } else {
                        val error= "Could not fetch Search facet filters!"
                        // A response with null data is treated as a failure. It is recorded to
                        // Crashlytics and shown as an error count, and the relays keep their
                        // previous values.
                        FirebaseCrashlytics.getInstance().recordException(Exception("$TAG selectedFacetFilters - fail to fetch Search facet filters - null data!"))
                        mResultsCount.postValue(ResourceHolder.error(error))
                        Log.w(TAG, error)
                    }
                }
            }, object:Consumer<Throwable>{override fun accept(t: Throwable?) {
                // Reached only when the combined stream itself fails, for example from
                // createSearchFilters. After this the subscription has ended and no further filter
                // changes are fetched.
                val errorMessage= "Could not fetch Search facet filters!"
                mResultsCount.postValue(ResourceHolder.error(errorMessage))
                Log.w(TAG, t!!.localizedMessage)
            }})


    }

    /**
     * Restores the cached response into the relays right away, then asks the repository for fresh
     * facets using the cached filters and the saved location. Pushing into the relays may also
     * drive the init pipeline, depending on the distinct operators.
     */
    fun updateFiltersWithSelectedFilters() {
        val searchFilters= latestSearchFiltersHolder.searchFilters?.filters
        val requestedLocation= userLocation.lastSavedSoonestTransfer?.locationWithZip5
        val response = latestSearchFiltersHolder.searchFiltersResponse
        val request= SearchFiltersRequest(searchFilters,requestedLocation)
        // Runs before the fetch so the screen shows cached selections while the request is in
        // flight. It does not post a count or update latestFiltersResponse.
        updateAllFilters(response)

        searchFiltersRepo.selectedFacetFilters(request)
            .subscribe(object: Consumer<SearchFacetFiltersResponse>{
                override fun accept(response: SearchFacetFiltersResponse?) {
                    if (response?.data != null) {
                        notifyFiltersChange(response.data!!, false)
                    } else {
                        // Null data is only recorded; no error count is posted on this path,
                        // unlike the init pipeline.
                        FirebaseCrashlytics.getInstance().recordException(Exception("$TAG updateFiltersWithSelectedFilters - fail to fetch Search facet filters - null data!"))
                    }
                }
            },object: Consumer<Throwable>{
                override fun accept(err: Throwable?){
                    Log.w(TAG, err!!.localizedMessage)
                    RxJava2Debug.getEnhancedStackTrace(err)
                }

            }).addToDisposableBag(disposablesBag)
    }

    /**
     * Clears the cached filters and republishes the last response with every selection reset.
     * Passing isWhileLoading true skips the count update, leaving it to whatever fetch the reset
     * relays trigger.
     */
    fun clearAllFilters() {
        val initialResponse = latestFiltersResponse
        if (initialResponse != null) {
            try {
                latestSearchFiltersHolder.clearAllSearchFilters()
                notifyFiltersChange(initialResponse.resetSelections(), isWhileLoading = true)
            } catch (e: Exception) {
                // Any failure from the holder or the reset is only logged, so the relays may keep
                // their old selections.
                Log.d("ClearALlFilters", e.localizedMessage)
            }
        }
    }

    /**
     * Maps a range key to its relay. For example, "Cashdown" gives cashDownBS, and an unknown key
     * such as "Mileage " with a trailing space gives null.
     */
    fun getRange(rangeRef: String): BehaviorRelay<SearchFilterRange>? {
        return when (rangeRef) {
            "Mileage" -> mileageBS
            "MPG" -> mpgBS
            "Year" -> yearBS
            "Price" -> priceBS
            "Cashdown" -> cashDownBS
            "MonthlyPayment" -> monthlyPaymentBS
            else -> {
                null
            }
        }

    }

    /**
     * Uses the same keys as getRange. "Cashdown" maps to DownPayment, and an unknown key gives
     * null.
     */
    fun getRangeType(rangeRef: String): FilterTagType? {

        return when (rangeRef) {
            "Mileage" -> FilterTagType.Mileage
            "MPG" -> FilterTagType.Mpg
            "Year" -> FilterTagType.Year
            "Price" -> FilterTagType.Price
            "Cashdown" -> FilterTagType.DownPayment
            "MonthlyPayment" -> FilterTagType.MonthlyPayment
            else -> {
                null
            }
        }

    }

    /**
     * Makes are not reachable here, and "Colors" selects exteriorColorsBS. Any other key returns
     * null.
     */
    fun getOptions(optionRef: String): BehaviorRelay<List<SearchFilterOption>>? {
        return when (optionRef) {
            "Features" -> featuresBS
            "FuelType" -> fuelTypesBS
            "Drive" -> driveTypesBS
            "Transmission" -> transmissionsBS
            "Cylinders" -> cylinderCountsBS
            "Colors" -> exteriorColorsBS
            "BodyType" -> bodyStylesBS
            else -> {
                null
            }
        }

    }

    /**
     * Persists the request's filters, location and sort order plus the response into the holder.
     * updateFiltersWithSelectedFilters later reads these back.
     */
    fun updateSearchFilters(request:SearchFiltersRequest?, response: SearchFacetFilters?){
        latestSearchFiltersHolder.updateSearchFilters(request?.filters, location = request?.location, sortBy = request?.sortBy)
        latestSearchFiltersHolder.updateSearchFiltersResponse(response)
    }

    /**
     * Publishes a response to all relays and then records it as the latest request and response.
     * Because the relays feed the init pipeline, this can start a new fetch.
     */
    private fun notifyFiltersChange(filters: SearchFacetFilters, isWhileLoading: Boolean) {
        if (!isWhileLoading) {
            // A null total is shown as 0 matches.
            mResultsCount.postValue(ResourceHolder.success(filters.totalMatchedInventory ?: 0))
        }
        makesBS.accept(filters.getExpandableMakeGroups())
        featuresBS.accept(filters.features)
        fuelTypesBS.accept(filters.fuelTypes)
        bodyStylesBS.accept(filters.bodyStyles)
        driveTypesBS.accept(filters.driveTypes)
        transmissionsBS.accept(filters.transmissions)
        exteriorColorsBS.accept(filters.exteriorColors)
        cylinderCountsBS.accept(filters.cylinderCounts)
        mpgBS.accept(filters.mpg)
        yearBS.accept(filters.year)
        priceBS.accept(filters.price)
        // A missing monthly or down payment range leaves that relay holding its previous value
        // instead of clearing it.
        filters.monthlyPayment?.let {
            monthlyPaymentBS.accept(it)
        }
        filters.downPayment?.let {
            cashDownBS.accept(it)
        }
        mileageBS.accept(filters.mileage)


        val location = userLocation.lastSavedSoonestTransfer
        val searchFilters= latestSearchFiltersHolder.searchFilters

        // The request is rebuilt from the response itself, plus the saved location and the cached
        // sortBy. This replaces the one createSearchFilters made, which carries no sort order.
        latestFiltersRequest = SearchFiltersRequest(filters.toSearchFiltersRequest(), location?.locationWithZip5, searchFilters?.sortBy)
        latestFiltersResponse = filters
    }

    /**
     * Turns the 14 combined relay values into a request. Option lists become selected keys, ranges
     * become range requests, and the two payment ranges fold into one finance object.
     */
    private fun createSearchFilters(t: Array<Any>): SearchFiltersRequest {

        val baseFilters = t.convertItemsBackToFilters()
            ?: throw Exception("Expecting exactly 14 search filters here.")

        val makes = baseFilters.makes.getMakesRequest()
        val features = baseFilters.features.getSelectedKeys()
        val fuelTypes = baseFilters.fuelTypes.getSelectedKeys()
        val bodyStyles = baseFilters.bodyStyles.getSelectedKeys()
        val driveTypes = baseFilters.driveTypes.getSelectedKeys()
        val transmissions = baseFilters.transmissions.getSelectedKeys()
        val exteriorColors = baseFilters.exteriorColors.getSelectedKeys()
        val cylinderCounts = baseFilters.cylinderCounts.getSelectedKeys()
        val mpg = baseFilters.mpg.getRangeRequest()
        val year = baseFilters.year.getRangeRequest()
        val price = baseFilters.price.getRangeRequest()
        val monthlyPayment = baseFilters.monthlyPayment?.getRangeRequest()
        val downPayment = baseFilters.downPayment?.getRangeRequest()
        val mileage = baseFilters.mileage.getRangeRequest()

        // Only each payment range's max is sent. For example, downPayment max 2000 with
        // monthlyPayment null yields a finance object holding 2000 and a null monthly value.
        val finance = createFinanceFilterRequest(
            downPayment?.max,
            downPayment?.isManualChange,
            monthlyPayment?.max,
            monthlyPayment?.isManualChange
        )
                
        val filters = SearchFilters(
            makes,
            features,
            fuelTypes,
            bodyStyles,
            driveTypes,
            transmissions,
            exteriorColors,
            cylinderCounts,
            null,
            mpg,
            year,
            price,
            finance,
            mileage,
            )

        val location = userLocation.lastSavedSoonestTransfer?.locationWithZip5
        // Without a saved location, the request is built with the single-argument constructor.
        return if (location != null) {
            SearchFiltersRequest(filters, location)
        } else {
            SearchFiltersRequest(filters)

        }

    }

    /**
     * Relies on the array order matching the combineLatest source order: index 0 is makes, 1–7 are
     * option lists, and 8–13 are ranges in mpg, year, price, monthly, down and mileage order. The
     * casts are unchecked, so a reordered source list would fail at runtime.
     */
    private fun Array<Any>.convertItemsBackToFilters(): SearchFacetFilters? {
        // Any other length returns null, which createSearchFilters turns into an exception.
        if (size == 14) {
            val make = (this[0] as List<SearchFilterGroup>).toMutableList()
            val features = (this[1] as List<SearchFilterOption>).toMutableList()
            val fuelTypes = (this[2] as List<SearchFilterOption>).toMutableList()
            val bodyStyles = (this[3] as List<SearchFilterOption>).toMutableList()
            val driveTypes = (this[4] as List<SearchFilterOption>).toMutableList()
            val transmissions = (this[5] as List<SearchFilterOption>).toMutableList()
            val exteriorColors = (this[6] as List<SearchFilterOption>).toMutableList()
            val cylinderCounts = (this[7] as List<SearchFilterOption>).toMutableList()
            val mpg = this[8] as SearchFilterRange
            val year = this[9] as SearchFilterRange
            val price = this[10] as SearchFilterRange
            val monthlyPayment = this[11] as SearchFilterRange
            val downPayment = this[12] as SearchFilterRange
            val mileage = this[13] as SearchFilterRange

            // The first and last two fields are left null because only selection data is needed to
            // build a request.
            return SearchFacetFilters(
                null,
                make,
                features,
                fuelTypes,
                bodyStyles,
                driveTypes,
                transmissions,
                exteriorColors,
                cylinderCounts,
                mpg,
                year,
                price,
                monthlyPayment,
                downPayment,
                mileage,
                null,
                null
            )
        } else {
            return null
        }
    }

    private fun createSelectedFiltersRequestObservable(filtersRequest: SearchFiltersRequest): Observable<SearchFacetFilters> {
        return Observable.create(object : ObservableOnSubscribe<SearchFacetFilters> {
            override fun subscribe(filtersResponse: ObservableEmitter<SearchFacetFilters>) {
                searchFiltersRepo.selectedFacetFilters(filtersRequest)
                    .subscribe(object : Consumer<SearchFacetFiltersResponse> {
                        override fun accept(response: SearchFacetFiltersResponse?) {
                            if (response?.data != null) {
                                filtersResponse.onNext(response.data!!)
                                filtersResponse.onComplete()
                            } else {
                                FirebaseCrashlytics.getInstance().recordException(Exception("$TAG createSelectedFiltersRequestObservable - fail to fetch selected faced filters - Unknown Error"))
                                filtersResponse.onError(Throwable("Could not fetch selected faced filters!"))
                            }
                        }

                    }, object : Consumer<Throwable> {
                        override fun accept(t: Throwable?) {
                            filtersResponse.onError(t!!)
                        }
                    })
            }
        })

    }

    /**
     * Returns null when neither payment has a max. Otherwise it returns a finance object even if
     * only one side is set, keeping each manual-change flag alongside its value.
     */
    private fun createFinanceFilterRequest(
        down: Int?,
        isDownPaymentManualChange: Boolean?,
        monthly: Int?,
        isMonthlyPaymentManualChange: Boolean?
    ): SearchFilterFinance? {
        if (down == null && monthly == null) {
            return null
        }

        return SearchFilterFinance(down, isDownPaymentManualChange, monthly, isMonthlyPaymentManualChange)
    }

    /**
     * A null argument is a no-op. Unlike notifyFiltersChange, this does not touch the count,
     * latestFiltersRequest or latestFiltersResponse.
     */
    private fun updateAllFilters(updatedFilters: SearchFacetFilters?) {
        if (updatedFilters != null) {
            updatedFilters.apply {
                makesBS.accept(this.makes)
                featuresBS.accept(this.features)
                fuelTypesBS.accept(this.fuelTypes)
                bodyStylesBS.accept(this.bodyStyles)
                driveTypesBS.accept(this.driveTypes)
                transmissionsBS.accept(this.transmissions)
                exteriorColorsBS.accept(this.exteriorColors)
                cylinderCountsBS.accept(this.cylinderCounts)
                mpgBS.accept(this.mpg)
                yearBS.accept(this.year)
                priceBS.accept(this.price)
                // As in notifyFiltersChange, missing payment ranges leave those two relays
                // unchanged.
                this.monthlyPayment?.let { monthlyPaymentBS.accept(it) }
                this.downPayment?.let { cashDownBS.accept(it) }
                mileageBS.accept(this.mileage)
            }
        }
    }


}
