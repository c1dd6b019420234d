/*
 * Keeps the favorite-vehicle state for the UI by running the repository's Rx streams and posting
 * their results to LiveData. Each request marks its LiveData as loading when subscribed, then
 * posts a success or error holder, and its subscription goes into disposablesBag. add and remove
 * adjust the count locally from its current value instead of fetching again, so the count only
 * makes sense after fetchFavoriteCars has posted one. Each instance registers as a logout observer
 * when it is built, so a logout resets the list and the count.
 */
package com.brivolio.brivolio.features.favorite

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.brivolio.brivolio.ConsumerApplication
import com.brivolio.brivolio.core.bases.ViewModelBase
import com.brivolio.brivolio.core.cache.DiscountInfoProviderInterface
import com.brivolio.brivolio.core.dataHolder.ResourceHolder
import com.brivolio.brivolio.core.dataHolder.ResourceListHolder
import com.brivolio.brivolio.core.extensions.addToDisposableBag
import com.brivolio.brivolio.core.extensions.setListLoading
import com.brivolio.brivolio.core.extensions.setLoading
import com.brivolio.brivolio.core.interfaces.LogoutCleanableInterface
import com.brivolio.brivolio.features.cms.cache.CMSAPPInfoInterface
import com.brivolio.brivolio.features.favorite.service.FavoritesRepoInterface
import com.brivolio.brivolio.features.searchResultsPage.models.SearchResultVehicle

class FavoritesViewModel(
    val favoritesRepo: FavoritesRepoInterface,
    val cmsInfoProvider: CMSAPPInfoInterface,
    val discountInfoProvider: DiscountInfoProviderInterface
) : ViewModelBase(), LogoutCleanableInterface {
    private val TAG = this::class.java.simpleName
    override fun getTAG() = TAG

    /**
     * onLogoutCleaning resets both values in place (a Reset holder with no data, which the
     * observers ignore), so observers attached before logout keep receiving updates.
     */
    var numOfFavCars = MutableLiveData<ResourceHolder<Int>>()
    var favoriteCars = MutableLiveData<ResourceListHolder<SearchResultVehicle>>()

    // Read-only view of the current favoriteCars instance
    val favoriteCars_2: LiveData<ResourceListHolder<SearchResultVehicle>>
        get() = favoriteCars

    /**
     * Shared by addToFavorite and removeFromFavorite, so observers see the vehicle from whichever
     * call finished last.
     */
    private val _favoritedUpdate = MutableLiveData<ResourceHolder<SearchResultVehicle>>()
    val favoritesUpdate: LiveData<ResourceHolder<SearchResultVehicle>>
        get() = _favoritedUpdate

    init {
        // Runs for every instance, so each view model created joins the logout observers.
        ConsumerApplication.logoutObservers.addLogoutObserver(this)
    }

    fun fetchFavoriteCars(zip5: String?) {
        favoritesRepo.getFavoriteCars(zip5).doOnSubscribe {
            favoriteCars.setListLoading()
        }.subscribe(
            {
                // If reading it.data or its vehicles throws, the fallback posts a count of 0 and
                // an empty list instead of an error.
                try {
                    numOfFavCars.postValue(ResourceHolder.success(it.data.vehicles.size))
                    favoriteCars.postValue(ResourceListHolder.success(it.data.vehicles))
                } catch (e: Exception) {
                    numOfFavCars.postValue(ResourceHolder.success(0))
                    favoriteCars.postValue(ResourceListHolder.success(listOf()))
                }
            },
            {
                // Only the list gets the error; numOfFavCars keeps whatever value it had before.
                favoriteCars.postValue(ResourceListHolder.error(msg = it.localizedMessage))
            }
        ).addToDisposableBag(disposablesBag)
    }

    fun addToFavorite(
        stockNumber: String,
        zip5: String?
    ) {
        favoritesRepo.addToFavorites(stockNumber, zip5)
            .doOnSubscribe {
                _favoritedUpdate.setLoading()
            }.subscribe(
                {
                    // For example, a count of 3 becomes 4; if no count has been set yet, the elvis
                    // gives 0.
                    val newValue = numOfFavCars.value?.data?.plus(1) ?: 0
                    numOfFavCars.postValue(ResourceHolder.success(newValue))
                    _favoritedUpdate.postValue(ResourceHolder.success(it.data))
                },
                {
                    _favoritedUpdate.postValue(
                        ResourceHolder.error(
                            msg = it.localizedMessage
                        )
                    )
                }
            ).addToDisposableBag(disposablesBag)
    }

    fun removeFromFavorite(
        stockNumber: String,
        zip5: String?
    ) {
        favoritesRepo.removeFromFavorites(stockNumber, zip5)
            .doOnSubscribe {
                _favoritedUpdate.setLoading()
            }.subscribe(
                {
                    // For example, a count of 3 becomes 2; if no count has been set yet, the elvis
                    // gives 0.
                    val newValue = numOfFavCars.value?.data?.minus(1) ?: 0
                    numOfFavCars.postValue(ResourceHolder.success(newValue))
                    _favoritedUpdate.postValue(ResourceHolder.success(it.data))
                },
                {
                    _favoritedUpdate.postValue(
                        ResourceHolder.error(
                            msg = it.localizedMessage
                        )
                    )
                }
            ).addToDisposableBag(disposablesBag)
    }

    fun updateFavoriteVehicles() {
        // Keeps only vehicles still flagged as favorited, so a vehicle unfavorited elsewhere drops
        // out of the current list.
        val favoritesList = favoriteCars.value?.data?.filter { it.favorited }
        // Posts only when something was dropped: 5 vehicles with 2 unflagged posts 3, while no
        // data at all gives null on both sides and posts nothing.
        if (favoritesList?.size != favoriteCars.value?.data?.size) {
            favoriteCars.postValue(ResourceListHolder.success(favoritesList ?: listOf()))
        }
    }

    fun isDiscountRestrictedState() = discountInfoProvider.isDiscountRestrictedState()

    override fun onLogoutCleaning() {
        // _favoritedUpdate is not reset here and keeps its last value.
        numOfFavCars.postValue(ResourceHolder.reset())
        favoriteCars.postValue(ResourceListHolder.reset())
    }
}
