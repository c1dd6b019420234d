/*
 * Adapts the FavoriteCalls endpoints to FavoritesRepoInterface. Each method uses the zip5 endpoint
 * when a zip is given and the ipaddress endpoint when it is null, then passes the Single through
 * the with extension using the SchedulerProvider. A companion object hands out one shared
 * instance.
 */
package com.brivolio.brivolio.features.favorite.service

import com.brivolio.brivolio.core.extensions.with
import com.brivolio.brivolio.core.utilities.SchedulerProvider
import com.brivolio.brivolio.features.favorite.model.FavoritesRequest
import com.brivolio.brivolio.features.favorite.model.FavoritesWithZipRequest
import com.brivolio.brivolio.features.searchResultsPage.models.FavoriteVehicleResponse
import com.brivolio.brivolio.features.searchResultsPage.models.FavoriteVehiclesResponse

import io.reactivex.Single

import java.util.concurrent.atomic.AtomicBoolean

class FavoritesService(private val favoriteCalls: FavoriteCalls, private val scheduler: SchedulerProvider)  :
    FavoritesRepoInterface {

    override fun addToFavorites(stockNumber: String, zip: String?): Single<FavoriteVehicleResponse> {
        // Only null selects the ipaddress route: stock "A1" with zip "12345" posts
        // FavoritesWithZipRequest("A1", "12345") to add/zip5, while stock "A1" with a null zip
        // posts FavoritesRequest("A1") to add/ipaddress.
        return zip?.let {
            favoriteCalls.addToFavoritesWithZip(FavoritesWithZipRequest(stockNumber, zip)).with(scheduler)
        } ?: kotlin.run {
            favoriteCalls.addToFavorites(FavoritesRequest(stockNumber)).with(scheduler)
        }
    }

    override fun removeFromFavorites(stockNumber: String, zip: String?): Single<FavoriteVehicleResponse> {
        return zip?.let {
            favoriteCalls.removeFromFavoritesWithZip(FavoritesWithZipRequest(stockNumber, zip)).with(scheduler)
        } ?: kotlin.run {
            favoriteCalls.removeFromFavorites(FavoritesRequest(stockNumber)).with(scheduler)
        }
    }

    override fun getFavoriteCars(zip5: String?): Single<FavoriteVehiclesResponse> {
        return zip5?.let {
            favoriteCalls.getFavoritedCars(zip5).with(scheduler)
        } ?: kotlin.run {
            favoriteCalls.getFavoritedCars().with(scheduler)
        }
    }

    companion object {
        private val initialized = AtomicBoolean()
        private lateinit var singleton: FavoritesService
        /**
         * The first call builds the instance from its arguments, and getAndSet flips the flag in
         * the same step. Every later call returns that same object and ignores the arguments it is
         * given.
         */
        fun instance(favoriteCalls: FavoriteCalls, scheduler: SchedulerProvider): FavoritesService {
            return if (!initialized.getAndSet(true)) {
                singleton = FavoritesService(favoriteCalls, scheduler)
                singleton
            } else {
                singleton
            }
        }
    }
}
