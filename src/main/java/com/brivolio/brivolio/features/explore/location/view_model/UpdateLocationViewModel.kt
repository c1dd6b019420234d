/*
 * Resolves a location (by zip, by coordinates, or from a saved value) to its soonest transfer,
 * then runs a vehicle search for that location. Both outcomes are published through two LiveData
 * fields. The zip and coordinate fetches post loading when subscribed and post the transfer
 * success inside flatMap. They also pass the location to latestSearchFilters before chaining the
 * search, and register the subscription in disposablesBag. The delivery helpers at the end read
 * mSoonestTransfer.value synchronously. Because postValue applies on the main thread later, a
 * value posted a moment earlier may not be visible to them yet.
 */
package com.brivolio.brivolio.features.explore.location.view_model

import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.brivolio.brivolio.core.bases.ViewModelBase
import com.brivolio.brivolio.core.cache.LatestSearchFiltersInterface
import com.brivolio.brivolio.core.dataHolder.ResourceHolder
import com.brivolio.brivolio.core.extensions.addToDisposableBag
import com.brivolio.brivolio.core.extensions.setLoading
import com.brivolio.brivolio.features.cms.cache.CMSAPPInfoInterface
import com.brivolio.brivolio.features.explore.location.models.LocationInfo
import com.brivolio.brivolio.features.explore.location.models.SoonestTransfer
import com.brivolio.brivolio.features.explore.location.services.UpdateLocationInterface
import com.brivolio.brivolio.features.filters.subFilters.models.SearchFilters
import com.brivolio.brivolio.features.searchResultsPage.models.SearchResults
import com.brivolio.brivolio.features.searchResultsPage.models.VehicleSearchPagination
import com.brivolio.brivolio.features.searchResultsPage.models.VehicleSearchRequest
import com.brivolio.brivolio.features.searchResultsPage.service.SearchResultsRepoInterface
import com.google.firebase.crashlytics.FirebaseCrashlytics

import io.reactivex.Single

import org.joda.time.DateTime

/**
 * This view model handles the logic required for updating the location and fetching the search results
 * based on the location or the selected filters.
 */
class UpdateLocationViewModel(
    private val updateLocationInterface: UpdateLocationInterface,
    private val searchResultsRepo: SearchResultsRepoInterface,
    private val cmsInfoProvider: CMSAPPInfoInterface,
    val latestSearchFilters: LatestSearchFiltersInterface
) : ViewModelBase() {

    private val TAG = javaClass.simpleName
    override fun getTAG() = TAG

    /**
     * In the zip and coordinate paths, a failure of either the transfer request or the chained
     * search is posted here as an error. setSavedSoonestTransfer instead routes search failures to
     * mSearchResults.
     */
    private val mSoonestTransfer = MutableLiveData<ResourceHolder<SoonestTransfer>>()
    val soonestTransfer: LiveData<ResourceHolder<SoonestTransfer>>
        get() = mSoonestTransfer

    /**
     * The zip and coordinate paths post only search successes here. Their search failures go to
     * mSoonestTransfer.
     */
    val mSearchResults = MutableLiveData<ResourceHolder<SearchResults>>()
    val searchResults: LiveData<ResourceHolder<SearchResults>>
        get() = mSearchResults

    /**
     * Requests Soonest Transfer from API using a zip code
     * @param zip A zip code (ex. 17202)
     */
    fun getSoonestTransferByZip(zip: String, useFilters: Boolean): LiveData<ResourceHolder<SoonestTransfer>> {
        updateLocationInterface.getSoonestTransferByZip(zip)
            .doOnSubscribe {
                mSoonestTransfer.setLoading()
            }
            .flatMap {
                mSoonestTransfer.postValue(ResourceHolder.success(it.data))
                latestSearchFilters.updateSearchFilters(location = it.data.locationInfo)
                // When locationInfo is null, Single.never() leaves the chain pending. No search
                // result or error is posted, and the transfer success remains the last state.
                it.data.locationInfo?.resultsSingle(useFilters) ?: Single.never()
            }
            .subscribe({
                // Tags crash reports with this search's request id. In this class, only the zip
                // path sets the key.
                FirebaseCrashlytics.getInstance()
                    .setCustomKey("SRP_Search_Id", it.searchRequestId)
                mSearchResults.postValue(ResourceHolder.success(it))
            }, {
                Log.w(TAG, it)
                mSoonestTransfer.postValue(ResourceHolder.error(it.localizedMessage))
            }).addToDisposableBag(disposablesBag)

        return mSoonestTransfer
    }

    /**
     * Requests Soonest Transfer from API using latitude and longitude
     * @param latitude A latitude (dd.ddddd)
     * @param longitude A longitude (dd.ddddd)
     */
    fun getSoonestTransferByLatLng(latitude: Double, longitude: Double, useFilters: Boolean): LiveData<ResourceHolder<SoonestTransfer>> {
        updateLocationInterface.getSoonestTransferByLatLng(latitude, longitude)
            .doOnSubscribe {
                mSoonestTransfer.setLoading()
            }
            .flatMap {
                mSoonestTransfer.postValue(ResourceHolder.success(it.data))
                latestSearchFilters.updateSearchFilters(location = it.data.locationInfo)
                it.data.locationInfo?.resultsSingle(useFilters) ?: Single.never()
            }
            .subscribe({
                mSearchResults.postValue(ResourceHolder.success(it))
            }, {
                Log.w(TAG, it)
                mSoonestTransfer.postValue(ResourceHolder.error(it.localizedMessage))
            }).addToDisposableBag(disposablesBag)

        return mSoonestTransfer
    }

    /**
     * Passes straight through to the CMS info provider.
     */
    fun getLocationServiceInfo() = cmsInfoProvider.getLocationServiceInMaintenanceInfo()

    /**
     * If there are saved soonest transfer details, set them locally
     * so we don't have to refetch them
     */
    fun setSavedSoonestTransfer(soonestTransfer: SoonestTransfer, useFilters: Boolean): LiveData<ResourceHolder<SoonestTransfer>>  {
        // Posts the saved transfer directly, with no loading state. If it has no locationInfo, no
        // search runs and mSearchResults is left unchanged.
        mSoonestTransfer.postValue(ResourceHolder.success(soonestTransfer))
        soonestTransfer.locationInfo?.let {
            it.resultsSingle(useFilters)
                .subscribe({
                    mSearchResults.postValue(ResourceHolder.success(it))
                }, {
                    Log.w(TAG, it)
                    mSearchResults.postValue(ResourceHolder.error(it.localizedMessage))
                }).addToDisposableBag(disposablesBag)
        }

        return mSoonestTransfer
    }

    /**
     * Using the newly updated locationInfo, build a VehicleSearchRequest
     * @param useFilters whether to use the filters we're holding onto. If not, we'll create a
     * fresh filter.
     * @return a Single set to subscribe
     */
    private fun LocationInfo.resultsSingle(useFilters: Boolean): Single<SearchResults> {
        // Starts with a fresh SearchFilters. When useFilters is true, it is replaced by the cached
        // filters if present; otherwise it stays fresh. In the zip and coordinate paths, this read
        // happens after updateSearchFilters was called with the new location.
        var filters = SearchFilters()
        if(useFilters) {
            filters = latestSearchFilters.searchFilters?.filters ?: filters
        }

        // Builds the request from the chosen filters, the "mostPopular" sort key, the receiver
        // LocationInfo as the location, and VehicleSearchPagination(1, 1). The response envelope
        // is then mapped to its data.
        return searchResultsRepo.getSearchResults(
            VehicleSearchRequest(
                filters,
                "mostPopular",
                this,
                VehicleSearchPagination(
                    1,
                    1
                )
            )
        )
            .map { it.data }
    }

    /**
     * False while loading, after an error, or before any value is set, since the data or
     * transferInfo is then null.
     */
    fun isLocalDelivery(): Boolean {
        return mSoonestTransfer.value?.data?.transferInfo?.deliveryInfo != null
    }

    fun isDirectDelivery(): Boolean {
        return mSoonestTransfer.value?.data?.transferInfo?.directDelivery != null
    }

    /**
     * Local delivery takes precedence. If both deliveryInfo and directDelivery are present,
     * deliveryInfo's utcDateTime is returned. If only directDelivery is present, its time is
     * returned, and if neither is present the result is null.
     */
    fun getSoonestDeliveryTime(): DateTime? {
        val localDelivery = mSoonestTransfer.value?.data?.transferInfo?.deliveryInfo?.utcDateTime
        val directDelivery = mSoonestTransfer.value?.data?.transferInfo?.directDelivery?.utcDateTime
        return when {
            isLocalDelivery() -> localDelivery
            isDirectDelivery() -> directDelivery
            else -> null
        }
    }
}
