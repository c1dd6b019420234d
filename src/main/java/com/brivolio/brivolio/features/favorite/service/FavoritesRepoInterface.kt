/*
 * Contract for favorite operations that FavoritesService implements, where a null zip means no zip
 * is sent.
 */
package com.brivolio.brivolio.features.favorite.service

import com.brivolio.brivolio.features.searchResultsPage.models.FavoriteVehicleResponse
import com.brivolio.brivolio.features.searchResultsPage.models.FavoriteVehiclesResponse

import io.reactivex.Single

interface FavoritesRepoInterface {
    /**
     * Kotlin overrides inherit these defaults, so callers may leave out zip on the implementation
     * as well.
     */
    fun addToFavorites(stockNumber: String, zip: String? = null): Single<FavoriteVehicleResponse>
    fun removeFromFavorites(stockNumber: String, zip: String? = null): Single<FavoriteVehicleResponse>
    fun getFavoriteCars(zip5: String?): Single<FavoriteVehiclesResponse>
}
