/*
 * Keeps search results and favorite changes for a results list screen. The first page arrives
 * already fetched through getSearchResults(request, result), which stores the request.
 * getMoreSearchResults then advances that request page by page through the search repo and posts
 * loading, success or error to the results LiveData. After every received page it copies the
 * discount restriction flag into discountInfoProvider and recomputes whether the last page was
 * reached. Favorite add and remove go through the favorites repo and post to a separate LiveData,
 * and all subscriptions are added to disposablesBag.
 */
package com.brivolio.brivolio.features.searchResultsPage.viewModels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.brivolio.brivolio.core.bases.SingleLiveEvent
import com.brivolio.brivolio.core.bases.ViewModelBase
import com.brivolio.brivolio.core.cache.DiscountInfoProviderInterface
import com.brivolio.brivolio.core.dataHolder.ResourceHolder
import com.brivolio.brivolio.core.dataHolder.ResourceListHolder
import com.brivolio.brivolio.core.extensions.addToDisposableBag
import com.brivolio.brivolio.core.extensions.setListLoading
import com.brivolio.brivolio.core.extensions.setLoading
import com.brivolio.brivolio.features.cms.cache.CMSAPPInfoInterface
import com.brivolio.brivolio.features.favorite.service.FavoritesRepoInterface
import com.brivolio.brivolio.features.searchResultsPage.models.FavoriteUpdateResult
import com.brivolio.brivolio.features.searchResultsPage.models.SearchResultVehicle
import com.brivolio.brivolio.features.searchResultsPage.models.SearchResults
import com.brivolio.brivolio.features.searchResultsPage.models.VehicleInventory
import com.brivolio.brivolio.features.searchResultsPage.models.VehicleSearchPagination
import com.brivolio.brivolio.features.searchResultsPage.models.VehicleSearchRequest
import com.brivolio.brivolio.features.searchResultsPage.service.SearchResultsRepoInterface
import com.google.firebase.crashlytics.FirebaseCrashlytics

class SearchResultsListViewModel(
    private val searchResultsRepo: SearchResultsRepoInterface,
    private val favoritesRepo: FavoritesRepoInterface,
    val cmsInfoProvider: CMSAPPInfoInterface,
    val discountInfoProvider: DiscountInfoProviderInterface
) : ViewModelBase() {
    private val TAG: String = SearchResultsListViewModel::class.java.simpleName
    override fun getTAG() = TAG

    /**
     * Receives a list loading state when a page request subscribes, then each page's vehicles on
     * success or a message on failure.
     */
    private val searchResults = SingleLiveEvent<ResourceListHolder<SearchResultVehicle>>()
    private val favoritedUpdate = MutableLiveData<ResourceHolder<FavoriteUpdateResult>>()
    /**
     * Must be set by getSearchResults(request, result) before getMoreSearchResults or
     * setEndOfResultsReached run, since both read it.
     */
    lateinit var searchRequest: VehicleSearchRequest
    /**
     * True after a first page is pushed in, and false once further pages are requested.
     */
    var isNewSearch = true
    var endOfResultsReached = false


    /**
     * Assigns searchRequest before calling setEndOfResultsReached, which reads its page number.
     */
    fun getSearchResults(vehicleSearchRequest: VehicleSearchRequest, searchResult: SearchResults) {
        searchRequest = vehicleSearchRequest
        isNewSearch = true
        setEndOfResultsReached(searchResult.inventory)
        discountInfoProvider.setDiscountRestrictedState(searchResult.isDiscountRestrictedState)
        searchResults.postValue(ResourceListHolder.success(searchResult.inventory.vehicles))
    }

    fun isDiscountRestrictedState(): Boolean {
        return discountInfoProvider.isDiscountRestrictedState()
    }

    fun getFavoritesUpdate(): LiveData<ResourceHolder<FavoriteUpdateResult>> = favoritedUpdate

    fun getSearchResults(): SingleLiveEvent<ResourceListHolder<SearchResultVehicle>> {
        return searchResults
    }

    fun getMoreSearchResults(isRetry: Boolean = false) {
        // Once the last page is reached, calls do nothing, and that includes retries.
        if (!endOfResultsReached) {
            isNewSearch = false
            // A retry resends the same page. Otherwise the page goes up by one: page 2 with
            // pageSize 20 becomes page 3 with pageSize 20, keeping filters, sort and location.
            if (!isRetry) {
                searchRequest = VehicleSearchRequest(
                    searchRequest.filters,
                    searchRequest.sortBy,
                    searchRequest.location,
                    VehicleSearchPagination(
                        searchRequest.pagination.page + 1,
                        searchRequest.pagination.pageSize
                    )
                )
            }
            searchResultsRepo.getSearchResults(searchRequest).doOnSubscribe {
                searchResults.setListLoading()
            }.subscribe({
                // On null data, endOfResultsReached stays as it was and searchRequest already
                // holds the new page, so a call with isRetry true fetches that page again.
                it.data?.let { searchResults ->
                    discountInfoProvider.setDiscountRestrictedState(searchResults.isDiscountRestrictedState)
                    this.searchResults.postValue(ResourceListHolder.success(searchResults.inventory.vehicles))
                    setEndOfResultsReached(searchResults.inventory)
                } ?: run {
                    FirebaseCrashlytics.getInstance()
                        .recordException(Exception("$TAG getSearchResults - fail to fetch search results - null data!"))
                    this.searchResults.postValue(ResourceListHolder.error("Could not fetch search results!"))
                }
            }, {
                // Network or repo errors post only the message, and searchRequest keeps the
                // advanced page for a retry.
                searchResults.postValue(ResourceListHolder.error(it.localizedMessage))
            }).addToDisposableBag(disposablesBag)
        }
    }

    /**
     * Posts success with favorited true as soon as the call succeeds, whatever the response body
     * holds.
     */
    fun addToFavorite(stockNumber: String, zip5: String?) {
        favoritesRepo.addToFavorites(stockNumber, zip5)
            .doOnSubscribe { favoritedUpdate.setLoading() }.subscribe({
                favoritedUpdate.postValue(
                    ResourceHolder.success(FavoriteUpdateResult(stockNumber, true))
                )
                // malformed responses are only reported, the posted result stays
                try {
                    it.data
                } catch (e: Exception) {
                    FirebaseCrashlytics.getInstance().log("Non-fatal exception: addToFavorites endpoint returns a weird 200 response that has null FavoriteVehicleResponse.SearchResultVehicle value")
                    FirebaseCrashlytics.getInstance().recordException(e)
                }
                try {
                    it.data.favorited
                } catch (e: Exception) {
                    FirebaseCrashlytics.getInstance().log("Non-fatal exception: addToFavorites endpoint returns a weird 200 response that has null FavoriteVehicleResponse.SearchResultVehicle.favorited value")
                    FirebaseCrashlytics.getInstance().recordException(e)
                }
            }, {
                // On failure the vehicle is reported as not favorited.
                favoritedUpdate.postValue(
                    ResourceHolder.error(
                        it.localizedMessage,
                        FavoriteUpdateResult(stockNumber, false)
                    )
                )
            }).addToDisposableBag(disposablesBag)
    }

    fun removeFromFavorite(stockNumber: String, zip5: String?) {
        favoritesRepo.removeFromFavorites(stockNumber, zip5)
            .doOnSubscribe { favoritedUpdate.setLoading() }.subscribe({
                // Takes the favorited flag from the response rather than assuming false.
                favoritedUpdate.postValue(
                    ResourceHolder.success(FavoriteUpdateResult(stockNumber, it.data.favorited))
                )
            }, {
                // On failure the vehicle is reported as still favorited.
                favoritedUpdate.postValue(
                    ResourceHolder.error(
                        it.localizedMessage,
                        FavoriteUpdateResult(stockNumber, true)
                    )
                )
            })
            .addToDisposableBag(disposablesBag)
    }

    /**
     * Compares the requested page with the total pages of the returned inventory: page 3 of 3
     * gives true, and page 2 of 3 gives false.
     */
    private fun setEndOfResultsReached(data: VehicleInventory) {
        endOfResultsReached = searchRequest.pagination.page >= data.pagination.totalPages
    }
}
